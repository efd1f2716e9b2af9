package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Renders a check state cell as a check box: ticked for Y, ticked and dimmed for H, clear for N. */
class ObjectCellRenderer extends JCheckBox implements TableCellRenderer {

    ObjectCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setSelected(value == CheckState.Y || value == CheckState.H || Boolean.TRUE.equals(value));
        setEnabled(value != CheckState.H && table.isEnabled());
        return this;
    }
}
