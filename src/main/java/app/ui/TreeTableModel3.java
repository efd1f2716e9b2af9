/*
 * Table model whose rows are the rows currently shown in a JTree: row i is the user object at tree
 * row i, so expanding or collapsing the tree changes the row count. The first four columns show a
 * code, a name, the tree itself and a description; each further column stands for one GroupNode
 * from the context and asks that node's RuleEvaluator for an access value. Undo, redo and handler
 * resets refresh the whole table, and export writes the same grid as CSV.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel3 extends AbstractTableModel {

    private final String[] columnNames;
    /**
     * Looked up by column key; a GroupNode column with no entry makes valueFor throw, which
     * getValueAt turns into the default value.
     */
    private Map<GroupNode, RuleEvaluator> valueHandlers;
    private final List<GroupNode> columns;
    private JTree tree;
    private UndoHistory state;
    private final AppContext context;
    /**
     * Entries 0, 1, 3 and 4 are header message keys and entry 2 is the log text used in
     * getValueAt.
     */
    private static final String[] messages;

    static {
        String[] strings = new String[5];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 6;
        int pos = -1;
        int seed = 28;
        boolean secondPart = false;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            strings[index++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
            } else if (!secondPart) {
                // the remaining strings come from a second encoded block with another seed
                encoded = "";
                length = encoded.length();
                chunkLength = '\t';
                pos = -1;
                seed = 93;
                secondPart = true;
            } else {
                break;
            }
        }
        messages = strings;
    }

    TreeTableModel3(JTree tree, Map<GroupNode, RuleEvaluator> valueHandlers, AppContext context) {
        this.tree = tree;
        this.valueHandlers = valueHandlers;
        this.columns = context.getNodes();
        this.state = context.getModelStore().getUndoHistory();
        this.context = context;
        // The four fixed columns come first, so column c maps to columns entry c - 4; e.g. with
        // two nodes there are 6 columns and column 5 is node 1.
        columnNames = new String[4 + columns.size()];
        columnNames[0] = Messages.get(messages[0]);
        columnNames[1] = Messages.get(messages[1]);
        columnNames[2] = Messages.get(messages[3]);
        columnNames[3] = Messages.get(messages[4]);
        for (int i = 4; i < columnNames.length; i++) {
            columnNames[i] = getColumnKey(i).getName();
        }
    }

    @Override
    public int getColumnCount() {
        return 4 + columns.size();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return JTree.class;
            case 3:
                return String.class;
            default:
                return AccessLevel.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        // Fixed headers come from the array; later ones are read from the node on each call.
        if (column < 4) return columnNames[column];
        return getColumnKey(column).getName();
    }

    @Override
    public int getRowCount() {
        // Rows follow the tree's displayed rows, so collapsed branches contribute none.
        return tree.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int col) {
        // A row whose user object is not a Node2, including a null from getRowObject, falls back
        // to defaultValue.
        Object treeNode = getRowObject(row);
        try {
            if (treeNode instanceof Node2) {
                Node2 node = (Node2) treeNode;
                return valueFor(node, col);
            }
        } catch (Exception ex) {
            // Any failure while computing the cell is logged with the row object, and the column
            // default is returned instead.
            DebugLog.logDetails(ex, messages[2], null, treeNode);
        }
        return defaultValue(col);
    }

    private Object valueFor(Node2 node, int col) {
        Object value;
        switch (col) {
            case 0:
                value = node.getCodeHolder().code;
                break;
            case 1:
                value = node.getName();
                break;
            case 2:
                value = tree;
                break;
            case 3:
                value = firstNonEmptyValue(node);
                break;
            default:
                // The access value is computed for the item currently selected in the handler
                // model's menu builder.
                RuleEvaluator handler = valueHandlers.get(getColumnKey(col));
                value = handler.accessFor(node, handler.getModel().getMenuBuilder().getSelectedItem());
                break;
        }
        return value;
    }

    /**
     * Returns the first non-empty description in the map's iteration order, or an empty string
     * when none has one.
     */
    private String firstNonEmptyValue(Node2 n) {
        for (var handler : valueHandlers.values()) {
            String s = handler.describe(n);
            if (!s.isEmpty()) return s;
        }
        return "";
    }

    private Object defaultValue(final int col) {
        switch (col) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return tree;
            case 3:
                return "";
            default:
                return Verdict.ANY;
        }
    }

    /**
     * Columns below 4 or past the last node give a negative or too-large index, whose exception is
     * caught to return null.
     */
    public GroupNode getColumnKey(int col) {
        try {
            return columns.get(col - 4);
        } catch (Exception ignored) {
        }
        return null;
    }

    public Object getRowObject(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) return null;
        // Every tree node is cast to DefaultMutableTreeNode, so another node type throws
        // ClassCastException.
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Only GroupNode columns react, and the value itself is not stored here; the call just
        // refreshes the table.
        GroupNode key = getColumnKey(columnIndex);
        if (key == null) return;
        fireTableDataChanged();
    }

    /**
     * Undo and redo delegate to the context's undo history, then refresh every cell, since any of
     * them may have changed.
     */
    public void undo() {
        state.undo();
        fireTableDataChanged();
    }

    public void redo() {
        state.redo();
        fireTableDataChanged();
    }

    /**
     * Writes a header line, then one line per displayed tree row; column 2 becomes the depth below
     * the root plus the row's text, e.g. a child of the root has path count 2 and writes 1.
     */
    private void writeTable(PrintWriter out) {
        CsvWriter csvWriter = new CsvWriter(out, context);
        int columns = getColumnCount();
        for (int i = 0; i < columns; i++) {
            csvWriter.writeString(getColumnName(i));
        }
        csvWriter.flush();
        int totalRows = tree.getRowCount();
        for (int r = 0; r < totalRows; r++) {
            // a failing cell skips the rest of its row
            try {
                Object rowObject = getRowObject(r);
                Node2 rowTreeNode = (Node2) rowObject;
                for (int c = 0; c < columns; c++) {
                    if (c == 2) {
                        int level = tree.getPathForRow(r).getPathCount();
                        csvWriter.writeIntWithName(level - 1, rowObject.toString());
                    } else if (c == 3) {
                        csvWriter.writeObject(valueFor(rowTreeNode, c));
                    } else {
                        Object cellValue = valueFor(rowTreeNode, c);
                        try {
                            // YES writes an empty cell and other levels their label; a
                            // non-AccessLevel value fails the cast and is written as an object, as
                            // is null, whose getLabel call throws.
                            AccessLevel accessState = (AccessLevel) cellValue;
                            if (accessState == AccessLevel.YES) {
                                csvWriter.writeString("");
                            } else {
                                csvWriter.writeString(accessState.getLabel());
                            }
                        } catch (Exception ex) {
                            csvWriter.writeObject(cellValue);
                        }
                    }
                }
                csvWriter.flush();
            } catch (Exception ignored) {
            }
        }
    }

    public void export(PrintWriter out, boolean fix) {
        // Nothing is written unless the flag is true.
        if (!fix) return;
        writeTable(out);
    }

    public void load(Reader in) {
    }

    public RuleEvaluator getHandler(int columnIndex) {
        GroupNode key = getColumnKey(columnIndex);
        return valueHandlers.get(key);
    }

    void resetHandlers() {
        for (RuleEvaluator sah : valueHandlers.values()) {
            sah.reset();
        }
        fireTableDataChanged();
    }
}
