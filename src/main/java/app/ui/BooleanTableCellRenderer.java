/*
 * Renders AccessLevel cells of a JTable as centred, opaque labels whose background alternates by
 * row parity and changes to the table's selection colour when the row is selected. The YES level
 * shows as blank text, and every other level shows its label. Property-change events are narrowed
 * to the single name held in PROPERTY_NAME.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class BooleanTableCellRenderer extends JLabel
        implements TableCellRenderer {

    private static final String PROPERTY_NAME;

    static {
        // Decodes the encrypted property name.
        char[] chars = "".toCharArray();
        int index = 0;
        // The guard keeps the do-while from touching index 0 of an empty array; each character is
        // XORed with 9 ^ mask, and the mask repeats every 7 positions.
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (9 ^ mask));
            index++;
        } while (index < chars.length);
        PROPERTY_NAME = new String(chars).intern();
    }

    public BooleanTableCellRenderer() {
        super();
        // A JLabel is not opaque by default, so without this the per-cell backgrounds would not be
        // painted.
        this.setOpaque(true);
        this.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // row & 1 gives 0 for even rows and 1 for odd rows, so row 5 uses rowBackgrounds[1]; the
        // array needs at least two entries.
        this.setBackground(Messages.rowBackgrounds[row & 1]);
        this.setForeground(Color.BLACK);

        // For any other value the text stays as the previous cell left it, because this one label
        // is reused for every cell.
        if (value instanceof AccessLevel) {
            AccessLevel val = (AccessLevel) value;
            String text = val == AccessLevel.YES
                    ? new String()
                    : val.getLabel();
            this.setText(text);
        }

        if (isSelected) {
            this.setBackground(table.getSelectionBackground());
        }

        return this;
    }

    // Only changes of the one decoded property are forwarded.
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {
        // propertyName must not be null, because equals is called on it.
        if (propertyName.equals(BooleanTableCellRenderer.PROPERTY_NAME)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
}
