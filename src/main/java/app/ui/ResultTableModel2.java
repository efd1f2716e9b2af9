/*
 * Rows come from the group nodes keyed in the evaluator map. Columns are a fixed name column, a
 * column for the node itself and one per record copied at construction. getValueAt fills each cell
 * either from the node's evaluate result or from the row's evaluator scoring the node for that
 * column's record.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/** Read-only table of one node's results: a row per group node that has an evaluator, its item set, and its rating under each record. */
class ResultTableModel2 extends AbstractTableModel {
    final int nameColumn = 0;
    final int defaultColumn = 1;
    private static final int FIXED_COLUMNS = 2;

    private final AppContext owner;
    private final Map<GroupNode, RuleEvaluator> data;
    private final Node2 value;
    private final List<GroupNode> groups = new ArrayList<GroupNode>();
    private final List<Record> records;

    ResultTableModel2(AppContext owner, Map<GroupNode, RuleEvaluator> data, Node2 value) {
        this.owner = owner;
        this.data = data;
        this.value = value;
        // Rows list the owner's group nodes that have evaluators, in the owner's order, followed
        // by any other keyed groups in the map's iteration order.
        for (GroupNode group : owner.getNodes()) {
            if (data.containsKey(group)) {
                groups.add(group);
            }
        }
        for (GroupNode group : data.keySet()) {
            if (!groups.contains(group)) {
                groups.add(group);
            }
        }
        // Records are copied once, so the column count stays fixed even if the binder's records
        // change later.
        this.records = new ArrayList<Record>(owner.getCommandBinder().getRecords());
    }

    @Override
    public int getRowCount() {
        return groups.size();
    }

    @Override
    public int getColumnCount() {
        return FIXED_COLUMNS + records.size();
    }

    @Override
    public String getColumnName(int column) {
        if (column == nameColumn) {
            return "";
        }
        if (column == defaultColumn) {
            // The node's own column is headed by its string form, "null" when there is no node.
            return String.valueOf(value);
        }
        return recordAt(column).getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == nameColumn) {
            return String.class;
        }
        if (column == defaultColumn) {
            return ItemSet.class;
        }
        return Measure.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        GroupNode group = groups.get(row);
        if (column == nameColumn) {
            return String.valueOf(group);
        }
        // Without a node, every cell except the name is null.
        if (value == null) {
            return null;
        }
        if (column == defaultColumn) {
            return value.evaluate(group);
        }
        Measure measure = getColumnHandler(row).scoreOf(value, recordAt(column));
        // A missing score shows as Measure.ANY rather than as an empty cell.
        return measure == null ? Measure.ANY : measure;
    }

    /** The evaluator of the row's group node. */
    RuleEvaluator getColumnHandler(int row) {
        return row < 0 || row >= groups.size() ? null : data.get(groups.get(row));
    }

    /** The node whose results the table shows. */
    Node2 getValue() {
        return value;
    }

    /** The record of a rating column, null for the other columns. */
    Record recordAt(int column) {
        // Rating columns start after the two fixed ones: with three records there are five
        // columns, and column 4 maps to records.get(2).
        int index = column - FIXED_COLUMNS;
        return index < 0 || index >= records.size() ? null : records.get(index);
    }

    AppContext getOwner() {
        return owner;
    }
}
