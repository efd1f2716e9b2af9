/*
 * Supplies the cells of a tree table that lists items from two report scopes. Each row's node is
 * assigned to the primary or the secondary scope, and that scope supplies its status, items,
 * comment, owner, layer access and per-record values. The model keeps three pieces of state: the
 * caller's selected set, the nodes the user has taken out of evaluation, and a cache of comments.
 * Every mutator ends by firing a full table data change so the grid redraws.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Table model beside the catalog tree of two reports: select, label, tree, status, edit, comment and lock columns, then a column per layer and per record. */
class RowModel extends TreeGridModel {

    /**
     * Fixed column indices; the seven fixed columns are followed by the data columns.
     */
    public final int a = 0;
    public final int b = 1;
    public final int c = 2;
    public final int d = 3;
    public final int e = 4;
    public final int f = 5;
    public final int h = 6;
    private static final int FIXED_COLUMNS = 7;

    /**
     * Role names for the same indices.
     */
    public final int selectColumn = a;
    public final int expandColumn = b;
    public final int mouseColumn = c;
    public final int toggleColumn = d;
    public final int editColumn = e;
    public final int commentColumn = f;
    public final int lockColumn = h;

    private final PolicyScope primary;
    private final PolicyScope secondary;
    /**
     * Held by reference, not copied: clear() empties the caller's set too.
     */
    private final Set<Object> selected;
    /**
     * Nodes taken out of their scope; insertion order is kept for flush.
     */
    private final Set<TreeNode3> detached = new LinkedHashSet<TreeNode3>();
    /**
     * Comment cache per node, emptied by refreshComments and refreshRows but not by flush.
     */
    private final Map<TreeNode3, String> comments = new HashMap<TreeNode3, String>();
    private FilterSpec filter = FilterSpec.MATURITY;

    RowModel(RowSelectTree tree, PolicyScope primary, PolicyScope secondary, Set<Object> selected, List<Record> records) {
        super(tree, FIXED_COLUMNS);
        this.primary = primary;
        this.secondary = secondary;
        this.selected = selected;
        // Copied, so later changes to the caller's list do not shift the record columns.
        this.records = records == null ? new ArrayList<Record>() : new ArrayList<Record>(records);
        AppContext context = secondary.getModel();
        // Layer columns come from the secondary scope's menu builder; with no model there are
        // none.
        this.layers = context == null ? new ArrayList<Layer>() : new ArrayList<Layer>(context.getMenuBuilder().getItems());
    }

    /** Whether the node is one of the rows the user selected. */
    static boolean matches(RowModel model, TreeNode3 node) {
        // A null model or node simply gives false.
        return model != null && node != null && model.selected.contains(node);
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case a:
                return "";
            case b:
                return Messages.get("Label");
            case c:
                return Messages.get("Item");
            case d:
                return Messages.get("Status");
            case e:
                return Messages.get("Items");
            case f:
                return Messages.get("Comment");
            case h:
                return Messages.get("Owner");
            default:
                return dataColumnName(col);
        }
    }

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case a:
                return Boolean.class;
            case c:
                return JTree.class;
            case d:
                return CellStatus.class;
            case b:
            case e:
            case f:
            case h:
                return String.class;
            default:
                // Data columns: a layer column holds access levels, any other a NamedValue.
                return layerAt(col) != null ? AccessLevel.class : NamedValue.class;
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object data = valueAt(row);
        // The tree column returns the same JTree for every row.
        if (col == c) {
            return tree;
        }
        if (col == a) {
            // A row with no data shows unchecked.
            return data != null && selected.contains(data);
        }
        // Rows that are not nodes have no further cells.
        if (!(data instanceof TreeNode3)) {
            return null;
        }
        try {
            return valueFor((TreeNode3) data, col);
        } catch (Exception ex) {
            Log.logException(ex);
            return null;
        }
    }

    private Object valueFor(TreeNode3 node, int col) {
        PolicyScope scope = scopeFor(node);
        switch (col) {
            case b:
                return node.getDisplayText();
            case d:
                // A detached node shows no status.
                if (detached.contains(node)) {
                    return null;
                }
                if (node instanceof CatalogItem) {
                    // Leaf items use the leaf status; other nodes use their header's status, or
                    // none without a header.
                    return scope.getLeafStatus((CatalogItem) node);
                }
                return node.getHeader() == null ? null : scope.getNodeStatus(node.getHeader());
            case e:
                ItemSet items = node.evaluate(scope.getKey());
                return items == null ? "" : items.toString();
            case f:
                return commentOf(node);
            case h:
                return scope.getSource() == null ? "" : scope.getSource().getName();
            default:
                Layer layer = layerAt(col);
                if (layer != null) {
                    return layer.stateFor(scope.getKey()).getAccess(node);
                }
                Record record = recordAt(col);
                if (record == null) {
                    return null;
                }
                // Fills a fresh NamedValue for the record under the current filter.
                return scope.fill(new NamedValue(), node, record, filter);
        }
    }

    private String commentOf(TreeNode3 node) {
        String text = comments.get(node);
        // A null description is cached as an empty string, so describe runs once per node until
        // the cache is cleared.
        if (text == null) {
            text = scopeFor(node).describe(node);
            comments.put(node, text == null ? "" : text);
        }
        return text == null ? "" : text;
    }

    private PolicyScope scopeFor(TreeNode3 node) {
        try {
            Report source = primary.getSource();
            // A node goes to the primary scope only when its registry name equals the primary
            // source's name; a null source sends every node to the secondary scope.
            if (source != null && node.getBody().getRegistry().getName().equals(source.getName())) {
                return primary;
            }
        } catch (Exception ex) {
            // nodes without a body belong to the secondary report
        }
        return secondary;
    }

    /** The user object of the tree row, or null. */
    public Object valueAt(int row) {
        return rowAt(row);
    }

    /** The layer whose applier a click in the column runs, or null. */
    public Layer actionAt(int col) {
        return layerAt(col);
    }

    /** The record whose level menu a click in the column opens, or null. */
    public Record menuAt(int col) {
        return recordAt(col);
    }

    public void applyTo(Applier applier, TreeNode3 node) {
        if (node == null) {
            return;
        }
        scopeFor(node).renderDefault(applier, node);
        fireTableDataChanged();
    }

    public void applyToBody(Applier applier, TreeNode4 body) {
        if (body == null) {
            return;
        }
        scopeFor(body).renderDefault(applier, body);
        fireTableDataChanged();
    }

    public void applyToAll(Applier applier, boolean allowed) {
        // Rows that are not nodes are skipped; one data change is fired after all rows.
        for (int row = 0; row < getRowCount(); row++) {
            Object data = valueAt(row);
            if (data instanceof TreeNode3) {
                TreeNode3 node = (TreeNode3) data;
                scopeFor(node).render(applier, node, allowed);
            }
        }
        fireTableDataChanged();
    }

    /** Takes the node out of its scope's evaluation, or puts it back. */
    public void toggleItem(TreeNode3 node) {
        if (node == null) {
            return;
        }
        // Toggling twice restores the node: the first call detaches it, the second attaches it
        // again.
        if (detached.remove(node)) {
            scopeFor(node).attach(node);
        } else {
            detached.add(node);
            scopeFor(node).detach(node);
        }
        fireTableDataChanged();
    }

    public void refreshComments() {
        comments.clear();
        fireTableDataChanged();
    }

    public void refreshRows() {
        // Both scopes are reset and cached comments dropped, so comments are described again on
        // the next read.
        primary.reset();
        secondary.reset();
        comments.clear();
        fireTableDataChanged();
    }

    public boolean hasChanges() {
        return !detached.isEmpty();
    }

    public void clear() {
        selected.clear();
        fireTableDataChanged();
    }

    /** Puts all taken-out nodes back into their scopes. */
    public void flush() {
        // Every detached node is reattached before the set is cleared and both scopes reset; the
        // comment cache stays.
        for (TreeNode3 node : detached) {
            scopeFor(node).attach(node);
        }
        detached.clear();
        primary.reset();
        secondary.reset();
        fireTableDataChanged();
    }

    public void applyFilter(FilterSpec spec) {
        // Null falls back to MATURITY, as in the field's default.
        filter = spec == null ? FilterSpec.MATURITY : spec;
        fireTableDataChanged();
    }

    public void writeTo(PrintWriter out) {
        CsvWriter csv = new CsvWriter(out, secondary.getModel());
        int columnCount = getColumnCount();
        for (int col = 0; col < columnCount; col++) {
            // The select column is left out of both the header and the rows.
            if (col != a) {
                csv.writeString(getColumnName(col));
            }
        }
        csv.flush();
        for (int row = 0; row < getRowCount(); row++) {
            Object data = valueAt(row);
            if (!(data instanceof TreeNode3)) {
                continue;
            }
            for (int col = 0; col < columnCount; col++) {
                if (col == a) {
                    continue;
                }
                if (col == c) {
                    TreePath path = tree.getPathForRow(row);
                    // The tree column is written as the row's depth below the tree root plus the
                    // node text: a direct child of the root gives 1.
                    csv.writeIntWithName(path.getPathCount() - 1, data.toString());
                    continue;
                }
                Object value = getValueAt(row, col);
                // Null cells are written as empty strings.
                csv.writeObject(value == null ? "" : value.toString());
            }
            csv.flush();
        }
    }
}
