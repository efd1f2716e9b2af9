/*
 * Mirrors the visible rows of a tree. Row r is the user object of the tree's r-th path, column 0
 * shows its text, and each later column shows a group node's verdict for the record. The row count
 * is read from the tree at each call, so expanding or collapsing the tree changes it.
 */
package app.ui;

import java.util.List;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Table model beside an item tree for one record: the item's name, then a column per group node with its verdict. */
class DetailTableModel extends AbstractTableModel {
    public final int keyColumn = 0;
    private static final int FIXED_COLUMNS = 1;

    private final JTree tree;
    private final AppContext context;
    private final Report report;
    private final Record record;
    private final List<GroupNode> nodes;

    DetailTableModel(JTree tree, Report report, Record record) {
        this.tree = tree;
        this.report = report;
        this.context = report.getOwner();
        this.record = record;
        this.nodes = context.getNodes();
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        // For example, three nodes give four columns, and column 2 shows nodes.get(1).
        return FIXED_COLUMNS + nodes.size();
    }

    @Override
    public String getColumnName(int col) {
        GroupNode node = getNodeAt(col);
        return node == null ? "" : node.getName();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object item = getItemAt(row);
        if (item == null) {
            return null;
        }
        if (col == keyColumn) {
            return item.toString();
        }
        GroupNode node = getNodeAt(col);
        if (node == null) {
            return null;
        }
        try {
            // Catalog items get the rank inherited for the node and record, and tree nodes get the
            // access label of the node's policy; other objects give null, as does any exception,
            // which is logged.
            if (item instanceof CatalogItem) {
                Verdict verdict = context.getCounter().getRankInherited(node, record, (CatalogItem) item);
                return verdict == null ? null : verdict.getLabel();
            }
            if (item instanceof TreeNode3) {
                return node.getPolicy().getAccess((TreeNode3) item).getLabel();
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
        return null;
    }

    public Object getItemAt(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        }
        // The cast requires every tree node to be a DefaultMutableTreeNode.
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    public GroupNode getNodeAt(int col) {
        int index = col - FIXED_COLUMNS;
        // Indexes before the fixed column or past the end of the list give null, so the key column
        // has no node and an empty name.
        return index < 0 || index >= nodes.size() ? null : nodes.get(index);
    }

    public PolicyScope getScope(GroupNode node) {
        return context.getOrCreateNodeLayout(report, node);
    }

    public Record getRecord() {
        return record;
    }
}
