/*
 * Moves the selected entry one place up in a data grid panel or a list editor frame, with the
 * selection following it. For a split pane it only brings the window to the front through
 * WindowAction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JList;
import javax.swing.DefaultListModel;

/** Moves up from the main window. */
class MoveUpAction extends AbstractAction {
    final Object owner;

    MoveUpAction(SplitPane owner) {
        this((Object) owner);
    }

    MoveUpAction(DataGridPanel owner) {
        this((Object) owner);
    }

    MoveUpAction(ListEditorFrame owner) {
        this((Object) owner);
    }

    private MoveUpAction(Object owner) {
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
            // Row 0 is already at the top and -1 means no selection, so both are ignored; row 2
            // moves to 1 and stays selected.
            if (row > 0) {
                DataGridPanel.tableModelOf(panel).moveRecordUp(row);
                table.setRowSelectionInterval(row - 1, row - 1);
            }
            return;
        }
        if (owner instanceof ListEditorFrame) {
            ListEditorFrame editor = (ListEditorFrame) owner;
            JList<ListItem> list = ListEditorFrame.getList(editor);
            DefaultListModel<ListItem> model = ListEditorFrame.getListModel(editor);
            int index = list.getSelectedIndex();
            // The list follows the same rule: remove, then insert at index - 1, so [A,B,C] with B
            // selected becomes [B,A,C], and the editor is flagged as changed.
            if (index > 0) {
                ListItem item = model.remove(index);
                model.add(index - 1, item);
                list.setSelectedIndex(index - 1);
                ListEditorFrame.flagChanged(editor);
            }
            return;
        }
        if (owner instanceof SplitPane) {
            WindowAction.bringToFront((SplitPane) owner, e);
        }
    }

    private static final String label = "move.up";
}
