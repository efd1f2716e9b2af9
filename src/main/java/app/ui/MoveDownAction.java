/*
 * For a data grid panel, stops cell editing and moves the selected record one row down, with the
 * selection following it. For a split pane it only brings the window to the front through
 * WindowAction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Moves down from the main window. */
class MoveDownAction extends AbstractAction {
    final Object owner;

    MoveDownAction(SplitPane owner) {
        this((Object) owner);
    }

    MoveDownAction(DataGridPanel owner) {
        this((Object) owner);
    }

    private MoveDownAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof DataGridPanel) {
            DataGridPanel panel = (DataGridPanel) owner;
            panel.stopEditing();
            JTable table = DataGridPanel.tableOf(panel);
            int row = table.getSelectedRow();
            // Needs a selected row that is not the last: with 5 rows, row 3 moves to 4, while row
            // 4 or no selection (-1) does nothing.
            if (row >= 0 && row < table.getRowCount() - 1) {
                DataGridPanel.tableModelOf(panel).moveRecordDown(row);
                table.setRowSelectionInterval(row + 1, row + 1);
            }
            return;
        }
        if (owner instanceof SplitPane) {
            WindowAction.bringToFront((SplitPane) owner, e);
        }
    }

    private static final String label = "move.down";
}
