package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// Renders centred cells with backgrounds taken from one column of per-row colour arrays.
class ColumnColorRenderer extends DefaultTableCellRenderer {
    private final List<Color[]> rowColors;
    private final int colorColumn;
    final ComparisonTable owner;

    // Creates a renderer that takes backgrounds from the given colour column.
    ColumnColorRenderer(ComparisonTable owner, List rowColors, int colorColumn) {
        super();
        this.owner = owner;
        this.rowColors = rowColors;
        this.colorColumn = colorColumn;
        super.setHorizontalAlignment(SwingConstants.CENTER);
    }

    // Applies the row's colour from the configured colour column.
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean selected, final boolean focused, final int row, final int column) {
        final Component c = super.getTableCellRendererComponent(table, value, selected, focused, row, colorColumn);
        c.setBackground(rowColors.get(row)[colorColumn]);
        return c;
    }
}
