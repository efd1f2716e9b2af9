/*
 * A table that sits beside a tree and mirrors its visible rows. Row n shows the object at tree row
 * n, so expanding or collapsing the tree changes the row count. Five fixed columns come first:
 * selection mark, name, flag colour, cell count and default number. After them comes one column
 * per asset, taken from the context's groups when the model is built. Asset cells and counts come
 * from the startup entry table. Parent items get no values in the count, value and asset columns.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Table model of the project window: one row per visible tree row, one column per asset after the fixed columns. */
class ColumnIds extends AbstractTableModel {

    static final int ICON_COLUMN = 0;
    /**
     * The selection column shares index 0 with the icon column.
     */
    static final int SELECTION = ICON_COLUMN;
    static final int NAME_COLUMN = 1;
    static final int FLAG_COLUMN = 2;
    static final int SIZE_COLUMN = 3;
    static final int VALUE_COLUMN = 4;
    static final int FIRST_ASSET_COLUMN = 5;

    private final AppContext context;
    private final RowSelectTree tree;
    private final UndoHistory history;
    private final EntryTable store;
    private final boolean readOnly;
    private final List<Asset> assets;
    private final Set<Object> selection = new HashSet<Object>();
    /**
     * Column headers and tool tips share the same indexing. The fixed columns have empty names and
     * null tips.
     */
    private final String[] names;
    final String[] tips;

    ColumnIds(AppContext context, RowSelectTree tree, UndoHistory history) {
        this.context = context;
        this.tree = tree;
        this.history = history;
        this.store = context.getStartupMonitor();
        this.readOnly = !AppContext.isEditAllowed(context);
        // The asset list is copied when the model is built, so groups added to the context later
        // get no column.
        this.assets = new ArrayList<Asset>(context.getGroups());
        int count = FIRST_ASSET_COLUMN + assets.size();
        names = new String[count];
        tips = new String[count];
        for (int i = 0; i < FIRST_ASSET_COLUMN; i++) {
            names[i] = "";
        }
        for (int i = 0; i < assets.size(); i++) {
            Asset asset = assets.get(i);
            names[FIRST_ASSET_COLUMN + i] = asset.getName();
            tips[FIRST_ASSET_COLUMN + i] = asset.toString();
        }
    }

    Set getSelectionSet() {
        return selection;
    }

    UndoHistory getHistory() {
        return history;
    }

    boolean isReadOnly() {
        return readOnly;
    }

    Object getRowObject(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        }
        // Tree rows that wrap a DefaultMutableTreeNode are shown by their user object; other path
        // components are used as they are.
        Object last = path.getLastPathComponent();
        if (last instanceof DefaultMutableTreeNode) {
            return ((DefaultMutableTreeNode) last).getUserObject();
        }
        return last;
    }

    Item2 getRowItem(int row) {
        Object object = getRowObject(row);
        return object instanceof Item2 ? (Item2) object : null;
    }

    Asset getAsset(int column) {
        // Any column before the first asset column, or past the last asset, yields null.
        if (column < FIRST_ASSET_COLUMN || column - FIRST_ASSET_COLUMN >= assets.size()) {
            return null;
        }
        return assets.get(column - FIRST_ASSET_COLUMN);
    }

    CellState getCell(int row, int column) {
        Item2 item = getRowItem(row);
        Asset asset = getAsset(column);
        // Parent items have no cells, only leaf items that are Item2 do.
        if (item == null || asset == null || item.hasChildren()) {
            return null;
        }
        return store.find(item, asset);
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(int column) {
        return names[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case ICON_COLUMN:
                return Boolean.class;
            case NAME_COLUMN:
                return JTree.class;
            case FLAG_COLUMN:
                return Color.class;
            case SIZE_COLUMN:
                return Integer.class;
            case VALUE_COLUMN:
                return NumberValue.class;
            default:
                return CellState.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object object = getRowObject(row);
        switch (column) {
            case ICON_COLUMN:
                return selection.contains(object);
            case NAME_COLUMN:
                return object;
            case FLAG_COLUMN:
                return flagOf(object);
            case SIZE_COLUMN:
                // Count and value are shown only for leaf items; all other rows leave these cells
                // empty.
                return object instanceof Item2 && !((Item2) object).hasChildren() ? countCells((Item2) object) : null;
            case VALUE_COLUMN:
                return object instanceof Item2 && !((Item2) object).hasChildren()
                    ? ((Item2) object).getDefaultNumber() : null;
            default:
                return getCell(row, column);
        }
    }

    private int countCells(Item2 item) {
        int count = 0;
        for (Asset asset : assets) {
            if (store.find(item, asset) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The flag is white for non-items, for parents, when there are no assets, and when a leaf has
     * no cells. It is green when every asset has a cell and orange otherwise. For example, 2 cells
     * out of 3 assets gives orange.
     */
    private Color flagOf(Object object) {
        if (!(object instanceof Item2) || ((Item2) object).hasChildren() || assets.isEmpty()) {
            return Color.WHITE;
        }
        int count = countCells((Item2) object);
        if (count == 0) {
            return Color.WHITE;
        }
        return count == assets.size() ? Color.GREEN : Color.ORANGE;
    }
}
