/*
 * Table renderer that shows a cell state's rate, formatted to the mode's decimals, on leaf item
 * rows. Parent rows and columns without an asset get the empty colour. Rows with no cell state get
 * light grey, and the others alternate stripe colours. Cells with a formula or a lock are drawn in
 * grey.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Renders the project window's asset cells: the entry's rate, shaded when the row has no entry for the asset. */
class ContextCellRenderer extends JLabel implements TableCellRenderer {

    private final AppContext context;
    private final ColumnIds model;

    ContextCellRenderer(AppContext context, ColumnIds model) {
        this.context = context;
        this.model = model;
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The column is converted because the user may reorder view columns; the row index is
        // passed to the model unconverted.
        int modelColumn = table.convertColumnIndexToModel(column);
        Item2 item = model.getRowItem(row);
        Asset asset = model.getAsset(modelColumn);
        // The foreground is reset on every call because this single label is reused for every
        // cell.
        setForeground(Color.BLACK);
        if (item == null || asset == null || item.hasChildren()) {
            setBackground(Messages.emptyColor);
            setText(null);
            return this;
        }
        CellState cell = value instanceof CellState ? (CellState) value : null;
        if (cell == null) {
            setBackground(isSelected ? table.getSelectionBackground() : Color.LIGHT_GRAY);
            setText(null);
            return this;
        }
        // row & 1 alternates between the two stripe colours on even and odd rows.
        setBackground(isSelected ? table.getSelectionBackground() : Messages.stripeColors[row & 1]);
        if (cell.getFormula() != null || cell.isLocked()) {
            setForeground(Color.GRAY);
        }
        ScaleFactor rate = cell.getRate();
        setText(rate == null ? null : rate.format(context.getModeState().getDecimals()));
        return this;
    }

    /**
     * Empty overrides skip per-cell layout and repaint work, since the table only stamps this
     * label's painting.
     */
    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint() {
    }
}
