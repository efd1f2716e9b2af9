/*
 * Builds a table over an item's report, taken from the item itself when it is a Report or from its
 * registry when it is a CatalogItem. Rows are the node layouts the context returns or creates for
 * each group node, collected once at construction. Columns are the name column followed by one
 * column per record of the command binder. Cells show the node's key name, then either the
 * inherited verdict label per record for a CatalogItem or the record's short label for a Report.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** Table model of one item: a row per group node's policy scope, then a column per record with the item's verdict. */
class PermissionTableModel extends AbstractTableModel {
    public final int nameColumn = 0;
    private static final int FIXED_COLUMNS = 1;

    private final AppContext context;
    private final Object currentItem;
    private final List<PermissionNode> rows = new ArrayList<PermissionNode>();
    private final List<Record> records;

    PermissionTableModel(AppContext context, Object currentItem) {
        this.context = context;
        this.currentItem = currentItem;
        this.records = context.getCommandBinder().getRecords();
        // Any other item type yields no report, so the table has no rows.
        Report report = reportOf(currentItem);
        if (report != null) {
            for (GroupNode node : context.getNodes()) {
                rows.add(context.getOrCreateNodeLayout(report, node));
            }
        }
    }

    private static Report reportOf(Object item) {
        if (item instanceof CatalogItem) {
            return ((CatalogItem) item).getRegistry();
        }
        return item instanceof Report ? (Report) item : null;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // Example: with 3 records there are 4 columns; column 0 is the name and column 2 maps to
        // record index 1.
        return FIXED_COLUMNS + records.size();
    }

    @Override
    public String getColumnName(int col) {
        Record record = getRecordAt(col);
        // Column 0 maps to index -1, which gives no record, so the name column has an empty
        // header.
        return record == null ? "" : record.getShortLabel();
    }

    @Override
    public Object getValueAt(int row, int col) {
        PermissionNode node = getRowItem(row);
        if (node == null) {
            return null;
        }
        if (col == nameColumn) {
            return node.getKey().getName();
        }
        Record record = getRecordAt(col);
        if (record == null) {
            return null;
        }
        if (currentItem instanceof CatalogItem) {
            Verdict verdict = context.getCounter().getRankInherited(node.getKey(), record, (CatalogItem) currentItem);
            return verdict == null ? null : verdict.getLabel();
        }
        return currentItem instanceof Report ? record.getShortLabel() : null;
    }

    public PermissionNode getRowItem(int row) {
        return row < 0 || row >= rows.size() ? null : rows.get(row);
    }

    public Record getRecordAt(int col) {
        int index = col - FIXED_COLUMNS;
        return index < 0 || index >= records.size() ? null : records.get(index);
    }

    public Object getCurrentItem() {
        return currentItem;
    }
}
