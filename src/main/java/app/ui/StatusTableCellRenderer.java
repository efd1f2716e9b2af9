package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// This is a table cell renderer that colors the cell based on the
// status being displayed.
public class StatusTableCellRenderer extends JLabel implements TableCellRenderer {
    private static final Color warningColor;
    private static final Color errorColor;
    public StatusTableCellRenderer() {
        // Ensure that the component is always solidly opaque.
        setOpaque(true);
        // Default all cells to be centered.
        setHorizontalAlignment(CENTER);
    }

    // Return the cell renderer component for a status cell.
    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
        Messages[] api = WindowUtils.currentContexts();
        if (obj == null) {
            setBackground(Messages.colors[rowIndex & 1]);
            setText(null);
        } else {
            CellStatus cs = null;
            try {
                cs = (CellStatus)obj;
            } catch (Exception ex) {
                Log.logException(ex);
            }
            switch (cs) {
            case NONE:
                setBackground(Messages.colors[rowIndex & 1]);
                break;
            case SOME:
                setBackground(errorColor);
                break;
            case OVER_SOME:
                setBackground(errorColor);
                break;
            default:
                break;
            }
            setText(cs.toString());
        }
        // Make the cells look selected, if they are.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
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
        if (propertyName.equals(skippedProperty)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    // Override the firePropertyChange method to do nothing.
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        // Do nothing.
    }

    private static final String skippedProperty;
    // Decode the property name and set up the colors.
    static {
        char[] keyBuffer = "".toCharArray();
        int i = 0;
        if (keyBuffer.length > 0) do {
            int mask;
            switch (i % 7) {
            case 0: mask =  41; break;
            case 1: mask = 126; break;
            case 2: mask =  81; break;
            case 3: mask =   1; break;
            case 4: mask =   6; break;
            case 5: mask = 120; break;
            default: mask = 89; break;
            }
            keyBuffer[i] = (char) (keyBuffer[i] ^ (124 ^ mask));
            i++;
        } while (i < keyBuffer.length);
        skippedProperty = new String(keyBuffer).intern();
        errorColor = new Color(255, 0, 0);
        warningColor = new Color(255, 200, 200);
     }
}
