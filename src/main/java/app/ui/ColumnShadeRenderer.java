package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// Renders centred cells with backgrounds taken from one column of per-row shade arrays.
class ColumnShadeRenderer extends DefaultTableCellRenderer {
    private final List<Color[]> rowShades;
    private final int shadeColumn;
    final ValueTable owner;

    // Creates a renderer that takes backgrounds from the given shade column.
    ColumnShadeRenderer(ValueTable owner, List rowShades, int shadeColumn) {
        super();
        this.owner = owner;
        this.rowShades = rowShades;
        this.shadeColumn = shadeColumn;
        super.setHorizontalAlignment(SwingConstants.CENTER);
    }

    // Applies the row's colour from the configured shade column.
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean selected, final boolean focused, final int row, final int column) {
        final Component c = super.getTableCellRendererComponent(table, value, selected, focused, row, shadeColumn);
        c.setBackground(rowShades.get(row)[shadeColumn]);
        return c;
    }
}
