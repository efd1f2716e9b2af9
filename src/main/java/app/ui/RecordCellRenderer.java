/*
 * Cell renderer that takes the plain rendering from its superclass, then sets background and
 * tooltip. It looks up the row's value in the model by row index and the record by the column's
 * model index.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/** Renders the per-record cells of a {@link RowModel}: the filled value, selected rows tinted, the record as tooltip. */
class RecordCellRenderer extends PlainTableCellRenderer {

    private static final Color SELECTED_ROW = new Color(0xE0, 0xF0, 0xFF);

    private final RowModel model;

    RecordCellRenderer(RowModel model) {
        this.model = model;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
        super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, rowIndex, colIndex);
        Object data = model.valueAt(rowIndex);
        // Only unselected, non-empty cells get the tint, so the table's selection colour wins. The
        // tint marks rows whose tree node RowModel.matches accepts.
        if (!isSelected && obj != null && data instanceof TreeNode3 && RowModel.matches(model, (TreeNode3) data)) {
            setBackground(SELECTED_ROW);
        }
        // The view column is converted to a model index, so the right record is found after
        // columns are reordered.
        Record record = model.recordAt(table.convertColumnIndexToModel(colIndex));
        setToolTipText(record == null ? null : record.toString());
        return this;
    }
}
