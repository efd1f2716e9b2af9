/*
 * Supplies the cells of a tree table for one group node: seven fixed columns, then one column per
 * layer from the menu builder, then one per record from the command binder. Catalog items get a
 * verdict per record column, formatted by the current FilterSpec. The mark column compares an
 * item's verdicts under the primary and secondary records. The selection set is shared with the
 * caller and drives the key column. writeTo exports the same cells as CSV.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Table model beside an item tree of one group node: fixed item columns, then a column per layer and per record. */
class FilteredTableModel extends TreeGridModel {

    /**
     * Indexes of the fixed columns. Their count must match FIXED_COLUMNS, because layer and record
     * columns start right after them.
     */
    public final int markColumn = 0;
    public final int iconColumn = 1;
    public final int keyColumn = 2;
    public final int titleColumn = 3;
    public final int sizeColumn = 4;
    public final int countColumn = 5;
    public final int dateColumn = 6;
    private static final int FIXED_COLUMNS = 7;

    private final GroupNode profile;
    private final AppContext context;
    private final Set<Object> selection;
    private Record primaryKey;
    private Record secondaryKey;
    private FilterSpec filter = FilterSpec.MATURITY;

    @SuppressWarnings("unchecked")
    FilteredTableModel(CollapsingRowTree tree, GroupNode profile, Set selection) {
        super(tree, FIXED_COLUMNS);
        this.profile = profile;
        this.context = profile.getOwner();
        this.selection = selection;
        loadColumns();
    }

    private void loadColumns() {
        // Runs only from the constructor and copies both lists, so items added to the menu builder
        // or command binder later add no columns here.
        layers = new ArrayList<Layer>(context.getMenuBuilder().getItems());
        records = new ArrayList<Record>(context.getCommandBinder().keys());
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case markColumn:
            case iconColumn:
            case keyColumn:
                return "";
            case titleColumn:
                return Messages.get("Item");
            case sizeColumn:
                return Messages.get("Items");
            case countColumn:
                return Messages.get("Count");
            case dateColumn:
                return Messages.get("Weight");
            default:
                Layer layer = mappingAt(col);
                if (layer != null) {
                    return layer.toString();
                }
                Record record = keyAt(col);
                return record == null ? "" : record.getShortLabel();
        }
    }

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case markColumn:
                return ColorMarker.class;
            case iconColumn:
                return Rating.class;
            case keyColumn:
                return CellStatus.class;
            case titleColumn:
                return JTree.class;
            case sizeColumn:
                return ItemSet.class;
            case countColumn:
            case dateColumn:
                return Integer.class;
            default:
                return mappingAt(col) != null ? AccessLevel.class : String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        // The title column returns the tree itself, matching its JTree column class.
        if (col == titleColumn) {
            return tree;
        }
        Object item = getRowItem(row);
        // Any failure while computing a cell is logged and the cell shows empty, so one bad item
        // cannot stop the table from painting.
        try {
            if (item instanceof Report) {
                Record record = keyAt(col);
                return record == null ? null : record.getShortLabel();
            }
            if (item instanceof TreeNode3) {
                return valueFor((TreeNode3) item, col);
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
        return null;
    }

    private Object valueFor(TreeNode3 item, int col) {
        switch (col) {
            case markColumn:
                return compare(item);
            case iconColumn:
                // CatalogItem is tested first, so an item of both types shows its method access.
                if (item instanceof CatalogItem) {
                    return profile.getMethodAccess((CatalogItem) item);
                }
                return item instanceof Node2 ? profile.getFieldAccess((Node2) item) : null;
            case keyColumn:
                return selection.contains(item) ? CellStatus.SOME : CellStatus.NONE;
            case sizeColumn:
                return item.evaluate(profile);
            case countColumn:
                return item instanceof CatalogItem ? ((CatalogItem) item).getCount() : null;
            case dateColumn:
                return item instanceof CatalogItem ? ((CatalogItem) item).getWeight() : null;
            default:
                Layer layer = mappingAt(col);
                if (layer != null) {
                    return profile.getPolicy().getAccess(item);
                }
                Record record = keyAt(col);
                if (record == null) {
                    return null;
                }
                // Only catalog items get a verdict; other items leave record columns empty.
                return format(verdictOf(item, record));
        }
    }

    private Verdict verdictOf(TreeNode3 item, Record record) {
        if (record == null || !(item instanceof CatalogItem)) {
            return null;
        }
        return context.getCounter().getRankInherited(profile, record, (CatalogItem) item);
    }

    private Object format(Verdict verdict) {
        if (verdict == null) {
            return null;
        }
        // For example, a score of 0.756 shows as "76%" under PERCENT. Under COMPLIANCE, a verdict
        // that is not decisive shows the text of Verdict.NS. MATURITY and MATURITY_A both show the
        // label.
        switch (filter) {
            case PERCENT:
                return Math.round(verdict.getScore() * 100) + "%";
            case COMPLIANCE:
                return verdict.isDecisive() ? verdict.getLabel() : Verdict.NS.getText();
            default:
                return verdict.getLabel();
        }
    }

    private ColorMarker compare(TreeNode3 item) {
        Verdict first = verdictOf(item, primaryKey);
        Verdict second = verdictOf(item, secondaryKey);
        // An unset key, or a row that is not a catalog item, yields no verdict and so no mark.
        if (first == null || second == null) {
            return ColorMarker.NONE;
        }
        if (first.isNotApplicable() || second.isNotApplicable()) {
            return ColorMarker.NA;
        }
        if (!first.isLevel() || !second.isLevel()) {
            return ColorMarker.IGNORED;
        }
        // A positive difference means the secondary record ranks higher. For example, primary rank
        // 3 and secondary rank 1 give -2, which is FAR_BELOW, while -1 gives BELOW.
        int diff = second.getRank() - first.getRank();
        if (diff == 0) {
            return ColorMarker.EQUALS;
        }
        if (diff > 0) {
            return ColorMarker.ABOVE;
        }
        return diff < -1 ? ColorMarker.FAR_BELOW : ColorMarker.BELOW;
    }

    public Object getRowItem(int row) {
        return rowAt(row);
    }

    public GroupNode getOwner() {
        return profile;
    }

    public AppContext getRoot() {
        return context;
    }

    public Record keyAt(int col) {
        return recordAt(col);
    }

    public Record getRecordAt(int col) {
        return keyAt(col);
    }

    public Record getColumnAt(int col) {
        return keyAt(col);
    }

    public Layer mappingAt(int col) {
        return layerAt(col);
    }

    public int indexOf(Record record) {
        int index = records.indexOf(record);
        // Record columns follow the fixed and layer columns; for example, with 2 layers, the
        // record at list index 1 is column 7 + 2 + 1 = 10.
        return index < 0 ? -1 : FIXED_COLUMNS + layers.size() + index;
    }

    public Record getPrimaryKey() {
        return primaryKey;
    }

    public Record getSecondaryKey() {
        return secondaryKey;
    }

    public void setPrimaryKey(Record record) {
        primaryKey = record;
        // Fires a full data change so the mark column is recomputed against the new key.
        fireTableDataChanged();
    }

    public void setSecondaryKey(Record record) {
        secondaryKey = record;
        fireTableDataChanged();
    }

    public void choosePrimaryKey(Record record) {
        setPrimaryKey(record);
    }

    public void chooseSecondaryKey(Record record) {
        setSecondaryKey(record);
    }

    public void reset() {
        // Empties the shared selection set without firing any table event.
        selection.clear();
    }

    public void setFilter(FilterSpec filter) {
        this.filter = filter == null ? FilterSpec.MATURITY : filter;
        fireTableDataChanged();
    }

    public void rebuildRows() {
        profile.clearCaches();
        fireTableDataChanged();
    }

    public void refreshRows() {
        // Unlike rebuildRows and reloadRows, fires no table event.
        profile.resetCaches();
    }

    public void reloadRows() {
        profile.clearCachedValues();
        fireTableDataChanged();
    }

    public boolean hasPendingChanges() {
        return context.getModelStore().getUndoHistory().canUndo();
    }

    public void undoChange() {
        UndoHistory history = context.getModelStore().getUndoHistory();
        // Undoes only when there is something to undo, but refreshes caches and fires a data
        // change either way.
        if (history.canUndo()) {
            history.undo();
        }
        refreshRows();
        fireTableDataChanged();
    }

    public void writeTo(PrintWriter out) {
        CsvWriter csv = new CsvWriter(out, context);
        int columnCount = getColumnCount();
        // Export starts at the title column, so the mark, icon and key columns are never written.
        for (int col = titleColumn; col < columnCount; col++) {
            csv.writeString(getColumnName(col));
        }
        csv.flush();
        for (int row = 0; row < getRowCount(); row++) {
            Object item = getRowItem(row);
            // Rows whose item is not a TreeNode3, such as report rows, are skipped.
            if (!(item instanceof TreeNode3)) {
                continue;
            }
            for (int col = titleColumn; col < columnCount; col++) {
                if (col == titleColumn) {
                    TreePath path = tree.getPathForRow(row);
                    // The title cell carries the row's depth, one less than its path length,
                    // together with the item text; for example, a path of three nodes gives depth
                    // 2.
                    csv.writeIntWithName(path.getPathCount() - 1, item.toString());
                    continue;
                }
                Object value = getValueAt(row, col);
                // Null cells are written as empty strings, and each row is flushed after its last
                // cell.
                csv.writeObject(value == null ? "" : value);
            }
            csv.flush();
        }
    }
}
