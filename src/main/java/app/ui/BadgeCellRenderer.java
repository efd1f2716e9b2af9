/*
 * Renders table cells that hold a ColorLevel as a centred label on the level's base color. Other
 * values show their toString text, and null shows nothing. When the row is selected, the table's
 * selection colors replace the base color.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows a color level as a badge: its label on its base color. */
public class BadgeCellRenderer extends JLabel implements TableCellRenderer {

    BadgeCellRenderer(AccessMarker marker) {
        // Opaque, so that the background color is actually painted; without it the badge color
        // would not show.
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Returns empty text for null and for a ColorLevel without a label, so a cell never gets a
     * null text.
     */
    static String badgeText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof ColorLevel) {
            String label = ((ColorLevel) value).getLabel();
            return label == null ? "" : label;
        }
        return value.toString();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        setText(badgeText(value));
        Color background = null;
        if (value instanceof ColorLevel) {
            background = ((ColorLevel) value).getBase();
        }
        // One renderer instance paints every cell, so both colors are set on every call; otherwise
        // a cell would inherit the colors of the cell painted before it.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(background != null ? background : table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }
}
