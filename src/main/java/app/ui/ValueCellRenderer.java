/*
 * Renders the cells of a table whose model is Context3, reusing one label for every cell. String
 * values are shown on the highlight colour shared with ComparisonCellRenderer, rows that are null
 * or have children are blanked, and every other row shows a mode name and a verdict text taken
 * from the row's rule for that column. When the column's own rule has nothing set, both texts are
 * looked up along the column's sibling chain. Any exception while reading the model is logged and
 * replaced by a fixed message.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ValueCellRenderer extends JLabel implements TableCellRenderer {
    
    private static final Color textBackground = ComparisonCellRenderer.highlightColor;
    private static final String[] messages;

    static {
        String[] decoded = new String[8];
        // The second table is written starting at the index the first call returns, so both tables
        // fill one array one after the other.
        int count = decodeInto(decoded, 0, "", '\u001b', 27);
        decodeInto(decoded, count, "", '\u001b', 92);
        messages = decoded;
    }

    public ValueCellRenderer() {
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        boolean interactive = TreeEntry.isInteractive();
        // If the row is selected and TreeEntry.isInteractive() is true, the selection background
        // stays; otherwise the next line replaces it with the stripe colour.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }
        if (!isSelected || !interactive) {
            // The row's parity picks the stripe, e.g. row 5 gives 5 & 1 = 1 and row 4 gives 0.
            setBackground(Messages.stripeColors[row & 1]);
        }
        
        if (value instanceof String) {
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
            if (!isSelected || !interactive) {
                setBackground(textBackground);
            }
            setText(value.toString());
            return this;
        }
        
        try {
            // If the model is not a Context3, the cast throws and the catch below logs it and
            // shows the fixed text.
            Context3 model = (Context3) table.getModel();
            Item2 rowNode = model.getRowObject(row);
            // This returns before the selection colour below is applied, so a selected row with
            // children keeps the empty colour.
            if (rowNode == null || rowNode.hasChildren()) {
                setBackground(Messages.emptyColor);
                setText(null);
                return this;
            }
            
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
            
            Record column2 = model.getColumn(column);
            // The format receives the mode text first and the verdict text second; either may be
            // an empty string when no rule supplies it.
            setText(String.format(
                    messages[2],
                    formatValue(rowNode, column2),
                    formatDetail(rowNode, column2)));
            return this;
        } catch (Exception e) {
            AppLogger.log(LogLevel.ERROR, messages[3] + e);
            setText(messages[7]);
            return this;
        }
    }

    /**
     * Uses the column's own rule when it has a mode and formats it with messages[1]. Otherwise the
     * first sibling whose rule has a mode is formatted with messages[0] instead. If
     * TreeEntry.isInteractive() is false, only the first sibling is checked.
     */
    private String formatValue(Item2 filter, Record column) {
        boolean interactive = TreeEntry.isInteractive();
        FilterSpec3 match = filter.getRule(column);
        Mode2 verdict = match == null ? null : match.getMode();
        if (verdict == null) {
            Record split = column.getSibling();
            while (split != null) {
                match = filter.getRule(split);
                verdict = match == null ? null : match.getMode();
                if (verdict != null) {
                    return String.format(messages[0], verdict.getName());
                }
                split = split.getSibling();
                if (!interactive) {
                    break;
                }
            }
            return "";
        }
        return String.format(messages[1], verdict.getName());
    }
    
    /**
     * Works like formatValue, but tests the rule's Verdict with Verdict.isUnset and uses
     * messages[4] for the column's own rule and messages[6] for a sibling's. Here it is the
     * headless flag that stops the walk after the first sibling.
     */
    private String formatDetail(Item2 filter, Record column) {
        boolean headless = TreeEntry.isHeadless();
        FilterSpec3 match = filter.getRule(column);
        if (match != null) {
            Verdict verdict = match.getVerdict();
            if (!Verdict.isUnset(verdict)) {
                return String.format(messages[4], verdict.getText());
            }
        }
        Record split = column.getSibling();
        while (split != null) {
            match = filter.getRule(split);
            if (match != null) {
                Verdict verdict = match.getVerdict();
                if (!Verdict.isUnset(verdict)) {
                    return String.format(messages[6], verdict.getText());
                }
            }
            split = split.getSibling();
            if (headless) {
                break;
            }
        }
        return "";
    }
    
    /*
     * The following overrides are intentionally empty.
     */
    
    @Override
    public void validate() {
    }
    
    /**
     * A renderer label is only stamped onto each cell and never lives in the component tree, so
     * skipping layout and repaint requests avoids that work on every cell.
     */
    @Override
    public void revalidate() {
    }
    
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }
    
    @Override
    public void repaint(Rectangle r) {
    }
    
    @Override
    public void repaint() {
    }
    
    @Override
    public void invalidate() {
    }
    
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Only one property is forwarded
        if (propertyName.equals(messages[5])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
    
    /**
     * The boolean overload drops every notification, whatever its name.
     */
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    /*
     * Decodes a table of length-prefixed, XOR-masked strings into target,
     * starting at index; returns the index after the last decoded string.
     */
    private static int decodeInto(String[] target, int index, String data, int length, int key) {
        if (data.isEmpty()) return index;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // The char that follows each chunk gives the length of the next chunk; the pos >=
            // data.length() test above ends decoding when no chunk remains.
            length = data.charAt(pos++);
        }
    }
    
}
