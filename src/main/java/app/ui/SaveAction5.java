/*
 * Deletes rows from a table window's entry model, taking the selected rows or, with none selected,
 * the rows whose entries are checked, then marks the window modified.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Removes the selected rows (or, when none is selected, the checked entries) from an entry table window. */
class SaveAction5 extends AbstractAction {
    final TableWindow owner;

    SaveAction5(TableWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTable table = TableWindow.getTable(owner);
        // Ends a cell edit in progress first, so its value is committed before rows are removed.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        EntryTableModel model = TableWindow.getModel(owner);
        Set<DateRecord> checked = TableWindow.getRecords(owner);
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            int count = 0;
            // Sized for the worst case, then trimmed: of 5 rows with 1 and 3 checked, [1, 3, 0, 0,
            // 0] becomes [1, 3].
            rows = new int[model.getRowCount()];
            for (int i = 0; i < model.getRowCount(); i++) {
                if (checked.contains(model.getEntryAt(i))) {
                    rows[count++] = i;
                }
            }
            rows = java.util.Arrays.copyOf(rows, count);
        } else {
            for (int i = 0; i < rows.length; i++) {
                // Selected indexes are view indexes; converting them keeps deletion right under
                // sorting or filtering.
                rows[i] = table.convertRowIndexToModel(rows[i]);
            }
        }
        if (rows.length == 0) {
            return;
        }
        for (int row : rows) {
            // Deleted entries also leave the checked set.
            checked.remove(model.getEntryAt(row));
        }
        model.removeRows(rows);
        TableWindow.setModified(owner, true);
    }

    private static final String label = "delete";
}
