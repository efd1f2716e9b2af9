package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// This is a table cell renderer that changes the background color of the cell based on
// a risk value for the row's node and the column's item.  The color ranges from cyan, for
// small values, to red, for large values.
class RiskTableCellRenderer extends JLabel implements TableCellRenderer {
    private static final String[] messages;

    RiskTableCellRenderer() {
        // Ensure that the component is always solidly opaque.
        setOpaque(true);
        // Default all cells to be centered.
        setHorizontalAlignment(CENTER);
    }

    // Return the cell renderer component for a risk cell.
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int rowIndex, int colIndex) {
        Messages[] api = Item.getContext();
        // Set default current background color for the cell.
        setBackground(Messages.colors[rowIndex & 1]);
        if (value == null) {
            setText(null);
        } else {
            setText(value.toString());
        }
        try {
            // Set the background color based on a relative risk value.
            SortableRowTableModel tableModel = (SortableRowTableModel) table.getModel();
            PathNode node = tableModel.rowAt(rowIndex);
            Record item = tableModel.columnAt(colIndex);
            colorByRisk(node, item);
        } catch (Exception ex) {
            Log.logPair(messages[0], (Object) messages[2]);
        }
        return this;
    }

    // Adjust the background color of the risk cell based on the node's risk for the item.
    private void colorByRisk(PathNode node, Record item) {
        Messages[] api = Item.getContext();
        // Colors for ranges of risk.
        final Color UPSIDE_HI = Color.CYAN;
        final Color UPSIDE_MED = Color.GREEN;
        final Color UPSIDE_LOW = Color.YELLOW;
        final Color DOWNSIDE_LOW = Color.ORANGE;
        final Color DOWNSIDE_HI = Color.RED;
        if (node.getLink() == null) {
            return;
        }
        double risk = node.getChance(item);
        if (risk > 2) {
            setBackground(DOWNSIDE_HI);
        } else if (risk > 1) {
            setBackground(DOWNSIDE_LOW);
        } else if (risk > 0.5) {
            setBackground(UPSIDE_LOW);
        } else if (risk > 0.25) {
            setBackground(UPSIDE_MED);
        } else {
            setBackground(UPSIDE_HI);
        }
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
        String[] decoded = new String[3];
        int msgCount = 0;
        String table = "";
        int tableLength = ""
                .length();
        int tableDim = '7';
        int tableIndex = -1;
        while (true) {
            if (table.isEmpty()) break;
            tableIndex++;
            char[] keyBuffer = table.substring(tableIndex, tableIndex + tableDim).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0: mask = 10; break;
                case 1: mask = 29; break;
                case 2: mask = 18; break;
                case 3: mask = 41; break;
                case 4: mask = 52; break;
                case 5: mask = 44; break;
                default: mask = 61; break;
                }
                keyBuffer[i] = (char) (keyBuffer[i] ^ (105 ^ mask));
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
