/*
 * Table cell renderer that centres the cell text and paints the background in the rating's colour.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders a rating cell: its text centred on the rating's colour. */
class CategoryCellRenderer extends DefaultTableCellRenderer {

    CategoryCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // A null value shows as empty text.
        super.getTableCellRendererComponent(table, value == null ? "" : value.toString(), isSelected, hasFocus,
                row, column);
        // Selected cells keep the selection colours. For other cells the background is reset for
        // non-ratings, because this one component renders every cell and would otherwise keep the
        // previous rating's colour.
        if (!isSelected) {
            if (value instanceof Rating) {
                setBackground(((Rating) value).getColor());
            } else {
                setBackground(table.getBackground());
            }
        }
        return this;
    }
}
