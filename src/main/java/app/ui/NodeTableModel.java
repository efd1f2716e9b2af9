/*
 * Supplies a JTable's column names, column classes and cell values for the rows of a tree. The
 * value column hands back the JTree itself, and the other columns are answered by checking whether
 * the row is a Node2 or a CatalogItem. Columns past the seven fixed ones are looked up first as a
 * layer and then as a record, using helpers inherited from TreeGridModel. The left and right
 * records start as the first and last bound record and drive the comparison colour, and changing
 * either one fires a full data change.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Set;

import javax.swing.JTree;

/**
 * Grid over the rows of a report's node tree as seen by one node layout: comparison colour between a left and a
 * right record, type, label, status and description, then one column per layer and one per record of the report.
 */
public class NodeTableModel extends TreeGridModel {
    /**
     * These are constant variables, so the switch statements below can use them as case labels.
     * Together they must cover exactly 0 to FIXED_COLUMNS - 1.
     */
    public final int markColumn = 0;
    public final int colorColumn = 1;
    public final int valueColumn = 2;
    public final int typeColumn = 3;
    public final int labelColumn = 4;
    public final int statusColumn = 5;
    public final int extraColumn = 6;

    /**
     * Handed to the superclass as the number of fixed columns, so it must equal the count of fixed
     * indexes above (seven: 0 to 6).
     */
    private static final int FIXED_COLUMNS = 7;

    private final PolicyScope scope;
    /**
     * Texts of the nodes shown as checked in the mark column. When this is null, every row shows
     * as unchecked.
     */
    private final Set<String> levels;
    private Record left;
    private Record right;

    NodeTableModel(JTree tree, PolicyScope scope, Set<String> levels) {
        super(tree, FIXED_COLUMNS);
        this.scope = scope;
        this.levels = levels;
        AppContext session = scope.getModel();
        this.layers = new ArrayList<Layer>(session.getMenuBuilder().getItems());
        this.records = new ArrayList<Record>(session.getCommandBinder().bindingsFor(scope.getSource()));
        // With a single record, left and right are the same record. With no records both are null,
        // and the comparison column shows ColorMarker.NONE.
        this.left = this.records.isEmpty() ? null : this.records.get(0);
        this.right = this.records.isEmpty() ? null : this.records.get(this.records.size() - 1);
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case markColumn:
                return "";
            case colorColumn:
                return Messages.get("Comparison");
            case valueColumn:
                return Messages.get("Node");
            case typeColumn:
                return Messages.get("Type");
            case labelColumn:
                return Messages.get("Label");
            case statusColumn:
                return Messages.get("Status");
            case extraColumn:
                return Messages.get("Description");
            default:
                // Any column past extraColumn is named through the superclass from its layer or
                // record.
                return dataColumnName(col);
        }
    }

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case markColumn:
                return CheckState.class;
            case colorColumn:
                return ColorMarker.class;
            case valueColumn:
                return JTree.class;
            case statusColumn:
                return CellStatus.class;
            case typeColumn:
            case labelColumn:
            case extraColumn:
                return String.class;
            default:
                // Layer columns hold access levels, and every other data column, such as a record
                // column, is typed Object.
                return layerAt(col) != null ? AccessLevel.class : Object.class;
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        // The shared JTree is returned for every row of this column, whatever the row holds.
        if (col == valueColumn) {
            return tree;
        }
        Object data = rowAt(row);
        // An exception while reading a row is logged and the cell shows empty, so one bad row does
        // not stop the others from being read.
        try {
            if (data instanceof Node2) {
                return nodeValue((Node2) data, col);
            }
            if (data instanceof CatalogItem) {
                return entryValue((CatalogItem) data, col);
            }
        } catch (Exception ex) {
            Log.logException(ex);
            return null;
        }
        // A row that is neither kind, or a null row, shows unchecked in the mark column and empty
        // everywhere else.
        return col == markColumn ? CheckState.N : null;
    }

    private CheckState markOf(TreeNode3 node) {
        // Matching is by the node's text, so two nodes with the same text are checked or unchecked
        // together.
        return levels != null && levels.contains(node.getText()) ? CheckState.Y : CheckState.N;
    }

    private Object nodeValue(Node2 node, int col) {
        switch (col) {
            case markColumn:
                return markOf(node);
            case colorColumn:
                return left == null || right == null ? ColorMarker.NONE : scope.evaluateRange(node, left, right);
            case typeColumn:
                return String.valueOf(node.getKind());
            case labelColumn:
                return node.getLabel();
            case statusColumn:
                return scope.getNodeStatus(node);
            case extraColumn:
                return node.getDescription();
            default:
                RuleEvaluator rules = scope.getSelectionState();
                Layer layer = layerAt(col);
                if (layer != null) {
                    // Layer columns are tried before record columns. When there is no selection
                    // state, both kinds of cell give null.
                    return rules == null ? null : rules.accessFor(node, layer);
                }
                Record record = recordAt(col);
                return record == null || rules == null ? null : rules.scoreOf(node, record);
        }
    }

    private Object entryValue(CatalogItem entry, int col) {
        switch (col) {
            case markColumn:
                return markOf(entry);
            case colorColumn:
                return left == null || right == null ? ColorMarker.NONE : scope.evaluateEntry(entry, left, right);
            case typeColumn:
                return String.valueOf(entry.getKind());
            case labelColumn:
                return entry.getText();
            case statusColumn:
                return scope.getLeafStatus(entry);
            case extraColumn:
                return entry.getDescription();
            default:
                // Catalog items have no access per layer, so their layer cells stay empty.
                if (layerAt(col) != null) {
                    return null;
                }
                Record record = recordAt(col);
                return record == null ? null : entry.getCandidate(scope, record);
        }
    }

    /**
     * The whole table is refreshed because the comparison colour of every row depends on both
     * records.
     */
    public void setLeftRecord(Record record) {
        left = record;
        fireTableDataChanged();
    }

    public void setRightRecord(Record record) {
        right = record;
        fireTableDataChanged();
    }
}
