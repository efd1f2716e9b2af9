package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A table cell renderer that shows a row of a tree: the indentation, a disclosure
 * icon, an optional item icon and a wrapping text area. The height the text area
 * needs after wrapping is applied to the table row.
 */
public class TreeCellRenderer2 implements TableCellRenderer{

    private final TableCellRenderer defaultRenderer;
    private final JTree tree;
    private final DataTable table;
    private final int indentWidth;
    private final Box box;
    private final JLabel collapsedLabel;
    private final JLabel expandedLabel;
    private final JLabel iconLabel;
    private final JTextArea textArea;

    private String selectedKey;
    private Color highlightColor;

    /**
     * Constructs a new renderer for the given tree and table. The renderer uses
     * a {@code DefaultTableCellRenderer} to pick up the default border and font
     * for the text block.
     *
     * @param tree the tree
     * @param table the table
     */
    public TreeCellRenderer2(JTree tree, DataTable table){
        this.tree = tree;
        this.table = table;
        defaultRenderer = new DefaultTableCellRenderer();
        box = Box.createHorizontalBox();
        collapsedLabel = new JLabel(UIManager.getIcon(strings[2]));
        expandedLabel = new JLabel(UIManager.getIcon(strings[1]));
        indentWidth = expandedLabel.getPreferredSize().width;
        iconLabel = new JLabel();
        collapsedLabel.setAlignmentY(0.0F);
        expandedLabel.setAlignmentY(0.0F);
        iconLabel.setAlignmentY(0.0F);
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setAlignmentY(0.0F);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column){
        final TreePath path = tree.getPathForRow(row);
        final int indent = path.getPathCount() - 2;
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        boolean testMode = MessageDialogs.isTestMode();
        final Object data = node.getUserObject();

        // NOTE: things we get from the renderer here are for the table, not for the tree
        final JComponent comp = (JComponent)defaultRenderer.getTableCellRendererComponent(this.table, data,
                isSelected, hasFocus, row, column);
        box.removeAll();
        int width = 0;

        // Indent
        if (indent > 0){
            box.add(Box.createHorizontalStrut(indent * indentWidth));
            width += indent * indentWidth;
        }

        // Disclosure triangle
        triangle:
        {
            if (node.isLeaf()){
                box.add(Box.createHorizontalStrut(indentWidth));
                width += indentWidth;
                if (!testMode){
                    break triangle;
                }
                Messages.initRows(new int[3]);
            }

            if (tree.isCollapsed(row)){
                box.add(collapsedLabel);
                width += collapsedLabel.getPreferredSize().width;
                if (testMode){
                    box.add(expandedLabel);
                    width += expandedLabel.getPreferredSize().width;
                }
            } else{
                box.add(expandedLabel);
                width += expandedLabel.getPreferredSize().width;
            }
        }

        if (data instanceof CatalogItem){
            CatalogItem registry = (CatalogItem)data;
            JLabel icon = labelFor(registry);
            box.add(icon);
            width += icon.getPreferredSize().width;
        }

        if (data instanceof Node2){
            Node2 option = (Node2)data;
            JLabel optionLabel = labelFor(option);
            box.add(optionLabel);
            width += optionLabel.getPreferredSize().width;
        }

        // Now the text part
        box.add(textArea);

        // Set the background and foreground colors
        if (tree.isRowSelected(row)){
            textArea.setBackground(this.table.getSelectionBackground());
            textArea.setForeground(this.table.getSelectionForeground());
            if (testMode){
                textArea.setBackground(Messages.rowColors[row & 1]);
                textArea.setForeground(this.table.getForeground());
            }
        } else{
            textArea.setBackground(Messages.rowColors[row & 1]);
            textArea.setForeground(this.table.getForeground());
        }

        // Set the font and border which we get from the real renderer
        textArea.setBorder(comp.getBorder());
        textArea.setFont(comp.getFont());

        // Set the text
        textArea.setText(data.toString());

        // Apply any highlighting
        if (selectedKey != null){
            if (data instanceof CatalogItem){
                final CatalogItem r = (CatalogItem)data;
                if (r.getRegistry().getName().equals(selectedKey)){
                    textArea.setBackground(highlightColor);
                }
            }
        }

        // Give the text area the width left in the column and let the row grow to the
        // height the text needs after wrapping.
        int width2 = this.table.getColumnModel().getColumn(column).getWidth();
        textArea.setSize(width2 - width, 100000);
        int height = (int)textArea.getPreferredSize().getHeight();
        int textHeight = Math.max(ThemeDefaults.getScaledFontSize(), height);
        if (textHeight != this.table.getRowHeight(row)){
            this.table.adjustRowHeight(row, textHeight);
        }
        return row > 0 ? box : textArea;
    }

    private JLabel labelFor(CatalogItem item){
        final Icon icon = item.getIcon();
        iconLabel.setIcon(icon);
        return iconLabel;
    }

    private JLabel labelFor(Node2 option){
        final Icon icon = option.getIcon();
        iconLabel.setIcon(icon);
        return iconLabel;
    }

    /**
     * Applies the line wrapping setting that {@link DialogUtil} returns for the
     * given project and report.
     */
    public void setTextFor(AppContext project, Report report){
        final String keyPart = strings[0];
        setWrap(PreferenceStore2.matchesStored(project, keyPart, report.getName(), "", ""));
    }

    public void setWrap(boolean isWrap){
        textArea.setLineWrap(isWrap);
        textArea.setWrapStyleWord(isWrap);
    }

    public void setHighlight(Report selected, Color color){
        this.selectedKey = selected.getName();
        this.highlightColor = color;
    }

    private final static String[] strings;
    static{
        // Decodes the string constants: each segment is preceded by its length.
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0015';
        int index = -1;
        while (true){
            if (data.isEmpty()) break;
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++){
                int mask;
                switch (pos % 7){
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[pos] = (char)(chars[pos] ^ (78 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < dataLength){
                segmentLength = data.charAt(index);
            } else{
                break;
            }
        }
        strings = decoded;
    }
}
