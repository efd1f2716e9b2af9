package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ComparisonCellRenderer extends JLabel implements TableCellRenderer {
 
    private final AppContext source;
    private final TypeIndex selection;
    static final Color highlightColor = new Color(127, 255, 212);
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        decodeInto(decoded, 0, "", '\u0005', 82);
        messages = decoded;
    }
    
    ComparisonCellRenderer(AppContext source, TypeIndex selection) {
        this.source = source;
        this.selection = selection;
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        boolean interactive = TreeEntry.isInteractive();
        
        setBackground(Messages.stripeColors[row & 1]);
        setForeground(Color.BLACK);
        
        try {
            HighlightingTreeTableModel model = (HighlightingTreeTableModel) table.getModel();
            Item2 node = model.getRowObject(row);
            if (node == null || node.hasChildren()) {
                // Rows with sub-levels show no content
                setBackground(Messages.emptyColor);
                setText(null);
                return this;
            }
            Column col = model.getColumn(column);
            
            NumberValue totalMember = node.getStyle(col).getEffectiveValue();
            text: {
                if (model.isDetailMode()) {
                    setText(totalMember.toString());
                    if (interactive) {
                        break text;
                    }
                }
                
                NumberValue counter = node.getStyleValue(col);
                if (NumberValue.isNullOrEmpty(totalMember)) {
                    if (NumberValue.isNullOrEmpty(counter)) {
                        setText(counter.toString());
                        if (interactive) {
                            break text;
                        }
                    }
                    setBackground(highlightColor);
                    setText(counter.toString());
                    if (interactive) {
                        break text;
                    }
                }
                
                if (NumberValue.doubleValue(totalMember) >= NumberValue.doubleValue(counter)) {
                    setText(totalMember.toString());
                    if (interactive) {
                        break text;
                    }
                }
                setBackground(highlightColor);
                setText(counter.toString());
            }
            
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            
            if (selection.getCurrentItem() == null) {
                return this;
            }
            if (selection.getCurrentItem() == node) {
                if (selection.getCurrentType() == col) {
                    setBackground(Color.BLUE);
                    setForeground(Color.BLACK);
                    if (interactive) {
                        return this;
                    }
                }
            }
            if (!selection.isIndexedIn(node, col)) {
                return this;
            }
            setBackground(Color.DARK_GRAY);
            setForeground(Color.WHITE);
            return this;
        } catch (Exception e) {
            MessageDialogs.showError(messages[1], e);
            setText(messages[0]);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
            return this;
        }
    }
    
    /*
     * The following overrides are intentionally empty.
     */
    
    @Override
    public void validate() {
    }
    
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
                        mask = 38;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos++);
        }
    }
    
}
