/*
 * Paints each header cell of a TreePanel table as a centred, opaque label. The background is first
 * set to light grey, then chosen from the column's record key: red for the model's primary key,
 * green for its secondary key. It is overridden by the layer highlight colour when the column's
 * layer is the project's selected menu item.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Header renderer of a tree table panel: marks the primary and secondary key columns and the selected layer. */
class HeaderRenderer extends JLabel implements TableCellRenderer {

    final TreeTablePanel owner;

    HeaderRenderer(TreeTablePanel owner) {
        super();
        this.owner = owner;
        setOpaque(true);
        setHorizontalAlignment(JLabel.CENTER);
        setBorder(ThemeDefaults.getPanelBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        setBackground(Color.LIGHT_GRAY);
        // Key and layer lookups are by model column, so the colours stay with their columns when
        // columns are reordered.
        column = table.convertColumnIndexToModel(column);
        FilteredTableModel model = TreeTablePanel.getTableModel(owner);
        Record key = model.keyAt(column);
        if (key != null) {
            if (key == model.getPrimaryKey()) {
                setBackground(Color.RED);
            } else if (key == model.getSecondaryKey()) {
                setBackground(Color.GREEN);
            }
        }
        Layer layer = model.mappingAt(column);
        // This check runs after the key colours, so the selected layer's colour wins over red or
        // green.
        if (layer != null && TreeTablePanel.getProject(owner).getMenuBuilder().getSelectedItem() == layer) {
            setBackground(Layer.highlightColor);
        }
        setText(value == null ? "" : value.toString());
        return this;
    }
}
