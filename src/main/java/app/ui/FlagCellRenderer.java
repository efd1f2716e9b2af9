package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for flag columns: a colour value fills the cell, any other value is shown as text.
 */
public class FlagCellRenderer extends DefaultTableCellRenderer {

    public FlagCellRenderer() {
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        if (value instanceof Color) {
            setBackground((Color) value);
            setText(null);
        } else {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setText(value == null ? null : value.toString());
        }
        return this;
    }
}
