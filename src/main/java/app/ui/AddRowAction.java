package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Inserts an empty row below the selected row of a grid (at the end when none is selected). */
class AddRowAction extends AbstractAction {
    final DataGridPanel owner;

    AddRowAction(DataGridPanel owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.stopEditing();
        JTable table = DataGridPanel.tableOf(owner);
        int row = table.getSelectedRow();
        DataGridPanel.tableModelOf(owner).insertRecordAfter(row);
        int added = row < 0 ? table.getRowCount() - 1 : row + 1;
        if (added >= 0 && added < table.getRowCount()) {
            table.setRowSelectionInterval(added, added);
        }
    }

    private static final String label = "addRow";
}
