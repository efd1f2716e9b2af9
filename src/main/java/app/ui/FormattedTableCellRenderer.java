package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// This is a table cell renderer that formats the text of the cell based on
// object being displayed.
public class FormattedTableCellRenderer extends JLabel implements TableCellRenderer {
    private final AppContext renderContext;
    private static final String[] messages;
    public FormattedTableCellRenderer(AppContext renderContext) {
        this.renderContext = renderContext;
        // Ensure that the component is always solidly opaque.
        setOpaque(true);
        // Default all cells to be centered.
        setHorizontalAlignment(CENTER);
    }

    public static String formatValue(AppContext context,
            Object value) {
        if (value == null) {
            return null;
        }
        int prec = context.getModeState().getPrecision();
        if (value instanceof CellValue) {
            CellValue cv = (CellValue) value;
            Percent entry = cv.getEntry();
            if (entry == null) {
                Object obj = cv.getRaw();
                if (obj == null) {
                    return null;
                } else {
                    return cv.getRaw().toString();
                }
            } else {
                return cv.getEntry().formatIndex(prec);
            }
        } else if (value instanceof Percent) {
            return ((Percent)value).formatIndex(prec);
        } else if (value instanceof TextValue) {
            TextValue tv = (TextValue) value;
            // Return the text for the value.
            return tv.getText();
        } else if (value instanceof NumberValue) {
            return value.toString();
        } else if (value instanceof String) {
            return (String)value;
        } else {
            Log.logPair(messages[0], value.getClass());
            return value.toString();
        }
    }

    // Return the cell renderer component for a table cell.
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
        Messages[] api = WindowUtils.currentContexts();
        if (value == null) {
            setText(null);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(Color.LIGHT_GRAY);
            }
        } else {
            setBackground(Messages.colors[rowIndex & 1]);
            setText(formatValue(renderContext, value));
            // Make the cells look selected, if they are.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
        }
        return this;
    }

    // Override the default repaint to do nothing.
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
        // Do nothing on repaints!
    }

    // Override the default repaint to do nothing.
    @Override
    public void repaint(Rectangle r) {
        // Do nothing on repaints!
    }

    // Override the default repaint to do nothing.
    @Override
    public void repaint() {
        // Do nothing on repaints!
    }

    // Override the default revalidate to do nothing.
    @Override
    public void revalidate() {
        // Do nothing.
    }

    // Override the default validate to do nothing.
    @Override
    public void validate() {
        // Do nothing.
    }

    // Override the default invalidate to do nothing.
    @Override
    public void invalidate() {
        // Do nothing.
    }

    // Override the firePropertyChange method to only fire the one stored property name.
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {
        if (propertyName.equals(messages[1])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    // Override the firePropertyChange method to do nothing.
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        // Do nothing.
    }

    // Decode the strings used by this class; each following segment starts with its length.
    static {
        String[] decoded = new String[2];
        int msgCount = 0;
        String table = "";
        int tableLength = "".length();
        int tableDim = '\u0016';
        int tableIndex = -1;
        while (true) {
            if (table.isEmpty()) break;
            tableIndex++;
            char[] keyBuffer = table.substring(tableIndex, tableIndex + tableDim).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0: mask = 73; break;
                case 1: mask = 46; break;
                case 2: mask = 118; break;
                case 3: mask = 45; break;
                case 4: mask = 106; break;
                case 5: mask = 58; break;
                default: mask = 89; break;
                }
                keyBuffer[i] = (char) (keyBuffer[i] ^ (103 ^ mask));
                i++;
            } while (i < keyBuffer.length);
            decoded[msgCount++] = new String(keyBuffer).intern();
            if ((tableIndex += tableDim) < tableLength) {
                tableDim = table.charAt(tableIndex);
            } else {
                break;
            }
        }
        messages = decoded;
    }
}
