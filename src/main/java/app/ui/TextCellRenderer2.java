/*
 * Table cell renderer that keeps the horizontal alignment given at construction and shows null
 * values as an empty cell.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Table cell renderer showing a value's text with a fixed horizontal alignment. */
public class TextCellRenderer2 extends DefaultTableCellRenderer {

    private final int alignment;

    public TextCellRenderer2(int alignment) {
        this.alignment = alignment;
        setHorizontalAlignment(alignment);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The alignment is applied again on every call, so each cell uses the constructor's value
        // whatever the superclass call left set.
        setHorizontalAlignment(this.alignment);
        // This replaces the text the superclass set: null becomes an empty string and any other
        // value shows its toString.
        setText(value == null ? "" : value.toString());
        return this;
    }
}
