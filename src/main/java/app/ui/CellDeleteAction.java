/*
 * Pastes the shared cell buffer into the owner window's table, starting at the first selected
 * cell. A single selected cell takes the whole buffer, while a larger selection is filled by
 * repeating the buffer and stops at the selection's size; both stop at the table edges. Each value
 * goes either to the tree-table window's cell accessor or into a new rule for the project frame's
 * row item and column record. The model is refreshed once, after the loop.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Pastes the cells copied by CellEditAction at the selection of a window's value table, repeating them to fill it. */
class CellDeleteAction extends AbstractAction {
    final Object owner;

    CellDeleteAction(TreeTableWindow owner) {
        this((Object) owner);
    }

    CellDeleteAction(ProjectFrame owner) {
        this((Object) owner);
    }

    private CellDeleteAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object[][] cells = CellEditAction.buffer;
        // Pastes only cells copied from a window of the same class, so a buffer never lands in the
        // other kind of table.
        if (cells == null || cells.length == 0 || CellEditAction.bufferSource != owner.getClass()) {
            return;
        }
        if (owner instanceof ProjectFrame && ProjectFrame.isReadOnly((ProjectFrame) owner)) {
            return;
        }
        if (owner instanceof TreeTableWindow && TreeTableWindow.isReadOnly((TreeTableWindow) owner)) {
            return;
        }
        JTable table = CellEditAction.tableOf(owner);
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        if (rows.length == 0 || columns.length == 0) {
            return;
        }
        // Covers the larger of selection and buffer: one selected cell with a 2x3 buffer pastes
        // 2x3, and a 4x4 selection repeats that buffer across it.
        int rowCount = Math.max(rows.length, cells.length);
        int columnCount = Math.max(columns.length, cells[0].length);
        int firstRow = rows[0];
        int firstColumn = columns[0];
        for (int r = 0; r < rowCount; r++) {
            int row = firstRow + r;
            // A multi-row selection stops at its own size; a single row lets the buffer run
            // downward until the table ends.
            if (row >= table.getRowCount() || (rows.length > 1 && r >= rows.length)) {
                break;
            }
            for (int c = 0; c < columnCount; c++) {
                int column = firstColumn + c;
                if (column >= table.getColumnCount() || (columns.length > 1 && c >= columns.length)) {
                    break;
                }
                // The modulo wraps the buffer, so with 2 buffered rows the target rows 0, 1, 2, 3
                // read buffer rows 0, 1, 0, 1; the buffer is rectangular as CellEditAction builds
                // it.
                Object value = cells[r % cells.length][c % cells[0].length];
                if (value != null) {
                    // A null cell, as copied from column 0 or from a value that is not a rule,
                    // leaves the target unchanged; the view column is mapped to the model column
                    // so that reordered columns still paste correctly.
                    paste(value, row, table.convertColumnIndexToModel(column));
                }
            }
        }
        // Marks the window changed, or refreshes the project frame's whole table, once after all
        // pastes rather than after each cell.
        if (owner instanceof TreeTableWindow) {
            ((TreeTableWindow) owner).markChanged();
        } else {
            ProjectFrame.getTableModel((ProjectFrame) owner).fireTableDataChanged();
        }
        // Moves the selection back to the first target cell.
        table.changeSelection(firstRow, firstColumn, false, false);
    }

    private void paste(Object value, int row, int modelColumn) {
        // Model column 0 is never written, matching the copy side, which never reads it.
        if (modelColumn < 1) {
            return;
        }
        if (owner instanceof TreeTableWindow) {
            TreeTableWindow.getCellAccessor((TreeTableWindow) owner).setValue(value, row, modelColumn);
            return;
        }
        Context3 model = ProjectFrame.getTableModel((ProjectFrame) owner);
        Item2 item = model.getRowObject(row);
        Record record = model.getColumn(modelColumn);
        // Skips items with children, items that are not alive and records that are not editable,
        // so only editable leaf cells receive a rule.
        if (item == null || record == null || item.hasChildren() || !item.isAlive() || !record.isEditable()) {
            return;
        }
        // Builds a new rule bound to the target item and record, taking the mode, verdict,
        // threshold, notes and items from the copied rule instead of reusing that object.
        FilterSpec3 source = (FilterSpec3) value;
        FilterSpec3 rule = new FilterSpec3(item, record, source.getMode(), source.getVerdict(), source.getThreshold());
        rule.setNotes(source.getNotes());
        rule.setItems(source.getItems());
        model.setValueAt(rule, row, modelColumn);
    }

    private static final String label = "paste";
}
