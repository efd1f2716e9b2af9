/*
 * Removes the rows selected in a data grid's table from its model and then clears the selection.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Removes the selected rows of a grid. */
class RemoveRowAction extends AbstractAction {
    final DataGridPanel owner;

    RemoveRowAction(DataGridPanel owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Editing stops before the selected rows are read and removed.
        owner.stopEditing();
        JTable table = DataGridPanel.tableOf(owner);
        int[] rows = table.getSelectedRows();
        // With no selection the model is left untouched.
        if (rows.length == 0) {
            return;
        }
        DataGridPanel.tableModelOf(owner).removeRecords(rows);
        table.clearSelection();
    }

    private static final String label = "removeRow";
}
