/*
 * Table model whose column 0 shows the tree node on each visible row. The other columns, one per
 * record taken from the command binder at construction, show and edit that row item's rule for the
 * record. Rows follow the tree's visible rows, so expanding or collapsing nodes changes the row
 * count. Edits set a changed flag.
 */
package app.ui;

import java.util.List;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/** Table model beside the project tree: one row per tree row, one column per record, cells are the items' rules. */
public class Context3 extends AbstractTableModel {

    private final AppContext source;
    private final JTree tree;
    private final Record[] columns;
    private final String[] columnNames;
    String[] columnTips;
    private boolean changed = false;

    public Context3(AppContext source, JTree tree) {
        this.source = source;
        this.tree = tree;
        List<Record> records = source.getCommandBinder().getRecords();
        // Column 0 is the tree column, so record i sits at column i+1, and columns[0] and
        // columnTips[0] stay null.
        int count = 1 + records.size();
        columns = new Record[count];
        columnNames = new String[count];
        columnTips = new String[count];
        columnNames[0] = "";
        for (int i = 1; i < count; i++) {
            Record r = records.get(i - 1);
            columns[i] = r;
            columnNames[i] = r.getName();
            columnTips[i] = r.getFullLabel();
        }
    }

    static AppContext getSource(Context3 model) {
        return model.source;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return tree.getRowCount();
    }

    public Class getColumnClass(int column) {
        return column == 0 ? JTree.class : FilterSpec3.class;
    }

    public Object getNodeAt(int row) {
        TreePath path = tree.getPathForRow(row);
        return path == null ? null : path.getLastPathComponent();
    }

    public Item2 getRowObject(int row) {
        Object node = getNodeAt(row);
        // Nodes wrapped in TreeEntry are unwrapped; rows that are not items yield null and show
        // empty rule cells.
        Object value = node instanceof TreeEntry ? ((TreeEntry) node).getValue() : node;
        return value instanceof Item2 ? (Item2) value : null;
    }

    public Record getColumn(int column) {
        // Column 0 and out-of-range columns give null, which getValueAt treats as the tree column.
        return column > 0 && column < columns.length ? columns[column] : null;
    }

    public Object getValueAt(int row, int column) {
        Record r = getColumn(column);
        if (r == null) {
            return getNodeAt(row);
        }
        Item2 item = getRowObject(row);
        return item == null ? null : item.getRule(r);
    }

    public void setValueAt(Object value, int row, int column) {
        Record r = getColumn(column);
        Item2 item = getRowObject(row);
        if (r == null || item == null) {
            return;
        }
        // Null removes the rule; values that are neither null nor a FilterSpec3 are ignored
        // without setting the changed flag.
        if (value == null) {
            item.removeRule(r);
        } else if (value instanceof FilterSpec3) {
            item.putRule((FilterSpec3) value);
        } else {
            return;
        }
        changed = true;
        // The whole table is refreshed, not just the edited cell.
        fireTableDataChanged();
    }

    public boolean isChanged() {
        return changed;
    }
}
