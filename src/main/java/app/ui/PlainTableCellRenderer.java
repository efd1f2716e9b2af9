package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PlainTableCellRenderer extends JLabel implements TableCellRenderer {

    public PlainTableCellRenderer() {
        // Ensure that the component is always solidly opaque.
        setOpaque(true);
        // Default all cells to be centered.
        setHorizontalAlignment(CENTER);
    }

    // Return the cell renderer component for a table cell.
    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
        // Set default current background color for the cell.
        Messages[] api = WindowUtils.currentContexts();
        setBackground(Messages.colors[rowIndex & 1]);
        if (obj == null) {
            setBackground(Color.LIGHT_GRAY);
            setText(null);
        } else {
            setText(obj.toString());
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
    // Decode the property name.
    static {
        char[] keyBuffer = "".toCharArray();
        int i = 0;
        if (keyBuffer.length > 0) do {
            int mask;
            switch (i % 7) {
            case 0: mask =  64; break;
            case 1: mask =   3; break;
            case 2: mask =  59; break;
            case 3: mask =  21; break;
            case 4: mask = 125; break;
            case 5: mask =  99; break;
            default: mask = 67; break;
            }
            keyBuffer[i] = (char) (keyBuffer[i] ^ (24 ^ mask));
            i++;
        } while (i < keyBuffer.length);
        skippedProperty = new String(keyBuffer).intern();
    }
}
