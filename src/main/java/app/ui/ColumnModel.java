/*
 * A table model for the columns beside a node tree. There are thirteen fixed columns, then one
 * column per layer and per record, listed by the inherited layers and records. Each Node2 row's
 * values come from the RuleEvaluator, which compares the left and right records, judges nodes and
 * scores them per record. Editing, pasting, bulk verdict changes and CSV import all write verdicts
 * through the evaluator. Each then calls evaluator.reset() and fires a table change. Other models'
 * state lives in the mark tracker and in the set of nodes detached for editing.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Table model beside a node tree: marks, comparison, status and details columns, then a column per layer and per record. */
class ColumnModel extends TreeGridModel {

    public final int markColumn = 0;
    public final int colorColumn = 1;
    public final int valueColumn = 2;
    public final int typeColumn = 3;
    public final int countColumn = 4;
    public final int levelColumn = 5;
    public final int detailsColumn = 6;
    public final int editDialogColumn = 7;
    public final int labelColumn = 8;
    public final int statusColumn = 9;
    public final int hiddenColumn = 10;
    public final int noteColumn = 11;
    public final int extraColumn = 12;
    /**
     * Data columns start at this index; layerAt and recordAt map the indices from here onward.
     */
    private static final int FIXED_COLUMNS = 13;

    private final RuleEvaluator evaluator;
    private final AppContext session;
    private final SelectionTracker2 marks;
    /**
     * Nodes detached from the evaluator by addOption, shown checked in the Edit column until
     * stopEditing reattaches them.
     */
    private final Set<Node2> edited = new HashSet<Node2>();
    /**
     * The two records that the comparison and verdict columns use. left is the earlier one and
     * right the later one.
     */
    private Record left;
    private Record right;

    ColumnModel(CollapsingRowTree tree, RuleEvaluator evaluator, AppContext session, SelectionTracker2 marks) {
        super(tree, FIXED_COLUMNS);
        this.evaluator = evaluator;
        this.session = session;
        // Without a tracker given, marks are kept in a private one.
        this.marks = marks == null ? new SelectionTracker2() : marks;
        loadColumns();
    }

    /**
     * This rebuilds the layer and record lists from the session, keeping the chosen records when
     * they still exist.
     */
    private void loadColumns() {
        layers = new ArrayList<Layer>(session.getMenuBuilder().getItems());
        records = new ArrayList<Record>(session.getCommandBinder().getAllRecords());
        if (left == null || !records.contains(left)) {
            // By default left is the second-to-last record and right the last. For example,
            // records [A, B, C] give B and C. A single record A is used for both sides. An empty
            // list leaves both null.
            left = records.size() > 1 ? records.get(records.size() - 2) : (records.isEmpty() ? null : records.get(0));
        }
        if (right == null || !records.contains(right)) {
            right = records.isEmpty() ? null : records.get(records.size() - 1);
        }
    }

    public void refreshColumns() {
        loadColumns();
        // A structure change is fired because the number of data columns may have changed.
        fireTableStructureChanged();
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
            case countColumn:
                return Messages.get("Count");
            case levelColumn:
                return Messages.get("Status");
            case detailsColumn:
                return Messages.get("Rating");
            case editDialogColumn:
                return Messages.get("Items");
            case labelColumn:
                return Messages.get("Label");
            case statusColumn:
                return Messages.get("Verdict");
            case hiddenColumn:
                return Messages.get("Edit");
            case noteColumn:
                return Messages.get("Note");
            case extraColumn:
                return Messages.get("Description");
            default:
                return dataColumnName(col);
        }
    }

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case markColumn:
            case hiddenColumn:
                return CheckState.class;
            case colorColumn:
                return ColorMarker.class;
            case valueColumn:
                return JTree.class;
            case countColumn:
                return Integer.class;
            case levelColumn:
                return CellStatus.class;
            case detailsColumn:
                return Rating.class;
            case editDialogColumn:
                return ItemSet.class;
            case statusColumn:
                return Verdict.class;
            case typeColumn:
            case labelColumn:
            case noteColumn:
            case extraColumn:
                return String.class;
            default:
                // A data column that is not a layer is treated as a record column.
                return layerAt(col) != null ? AccessLevel.class : Measure.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        Record record = recordAt(col);
        // Only record columns of an editable record are editable, and only on Node2 rows.
        return record != null && record.isEditable() && getRowObject(row) instanceof Node2;
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object data = getRowObject(row);
        // The tree column returns the tree itself rather than a row value, for a renderer that
        // draws the tree row.
        if (col == valueColumn) {
            return tree;
        }
        if (!(data instanceof Node2)) {
            // Rows that are not nodes show unchecked boxes and empty cells elsewhere.
            return col == markColumn || col == hiddenColumn ? CheckState.N : null;
        }
        Node2 node = (Node2) data;
        try {
            return valueFor(node, col);
        } catch (Exception ex) {
            Log.logException(ex);
            return null;
        }
    }

    private Object valueFor(Node2 node, int col) {
        switch (col) {
            case markColumn:
                return marks.isSelected(node) ? CheckState.Y : CheckState.N;
            case colorColumn:
                // Comparison needs both records; without them the cell gets the plain NONE marker.
                if (left == null || right == null) {
                    return ColorMarker.NONE;
                }
                return evaluator.evaluateRecord(node, left, right);
            case typeColumn:
                return String.valueOf(node.getKind());
            case countColumn:
                return node.getCount();
            case levelColumn:
                return evaluator.getNodeStatus(node);
            case detailsColumn:
                return evaluator.rate(node);
            case editDialogColumn:
                return node.evaluate(evaluator.getKey());
            case labelColumn:
                return node.getLabel();
            case statusColumn:
                // With no left record every verdict shows as ANY.
                return left == null ? Verdict.ANY : evaluator.judge(node, left);
            case hiddenColumn:
                return edited.contains(node) ? CheckState.Y : CheckState.N;
            case noteColumn:
                return evaluator.describe(node);
            case extraColumn:
                return node.getDescription();
            default:
                Layer layer = layerAt(col);
                if (layer != null) {
                    return evaluator.accessFor(node, layer);
                }
                Record record = recordAt(col);
                if (record == null) {
                    return null;
                }
                Measure measure = evaluator.scoreOf(node, record);
                // A record with no score for the node shows ANY rather than an empty cell.
                return measure == null ? Measure.ANY : measure;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        Record record = recordAt(col);
        // Values that cannot be turned into a verdict, and non-record columns, are ignored without
        // error.
        Verdict verdict = verdictOf(value);
        Object data = getRowObject(row);
        if (record == null || verdict == null || !(data instanceof Node2)) {
            return;
        }
        evaluator.assignVerdict((Node2) data, record, verdict, false);
        evaluator.reset();
        fireTableDataChanged();
    }

    /**
     * This accepts a NodeStyle (through its text), a Verdict, a Measure (through its grade) or a
     * trimmed string. Anything else gives null.
     */
    private static Verdict verdictOf(Object value) {
        if (value instanceof NodeStyle) {
            value = ((NodeStyle) value).getText();
        }
        if (value instanceof Verdict) {
            return (Verdict) value;
        }
        if (value instanceof Measure) {
            return Measure.gradeOf((Measure) value);
        }
        if (value instanceof String) {
            return Verdict.parse(((String) value).trim());
        }
        return null;
    }

    public Object getRowObject(int row) {
        return rowAt(row);
    }

    public List<Record> getColumns() {
        // A copy is returned, so callers cannot change the model's record list.
        return new ArrayList<Record>(records);
    }

    public List<Record> getSortItems() {
        return getColumns();
    }

    public List<String> getSortLabels() {
        List<String> labels = new ArrayList<String>();
        for (Record record : records) {
            labels.add(record.getFullLabel());
        }
        return labels;
    }

    public RuleEvaluator getRules() {
        return evaluator;
    }

    public List<Node4> getLayouts() {
        return session.getViewTools().getEntries();
    }

    public SelectionTracker2 getSelection() {
        return marks;
    }

    public Record record() {
        return left;
    }

    public Record currentRecord() {
        return right;
    }

    /**
     * The table is repainted but not restructured, since the set of columns is unchanged.
     */
    public void setLeftRecord(Record record) {
        left = record;
        fireTableDataChanged();
    }

    public void setRightRecord(Record record) {
        right = record;
        fireTableDataChanged();
    }

    public void start() {
        evaluator.start();
    }

    public void stop() {
        evaluator.stop();
    }

    public boolean isMarked(Node2 node) {
        return marks.isSelected(node);
    }

    public void setMarked(int row, boolean marked) {
        Object data = getRowObject(row);
        if (data instanceof Node2) {
            selectNode((Node2) data, marked);
        }
    }

    public void toggleMark(Object data) {
        if (data instanceof Node2) {
            marks.toggle((Node2) data);
        }
    }

    public void selectNode(Node2 node, boolean selected) {
        if (selected) {
            marks.select(node);
        } else {
            marks.deselect(node);
        }
    }

    public void clearModel() {
        marks.clear();
        fireTableDataChanged();
    }

    /**
     * Adding a node a second time does nothing. Only the first addition detaches it from the
     * evaluator.
     */
    public void addOption(Node2 node) {
        if (node != null && edited.add(node)) {
            evaluator.detach(node);
            fireTableDataChanged();
        }
    }

    /**
     * Every node detached for editing is reattached, the set is emptied, and then the evaluator is
     * reset.
     */
    public void stopEditing() {
        for (Node2 node : edited) {
            evaluator.attach(node);
        }
        edited.clear();
        evaluator.reset();
        fireTableDataChanged();
    }

    public void applyPolicy(Applier applier, Node2 node) {
        if (node == null) {
            return;
        }
        evaluator.renderDefault(applier, node);
        fireTableDataChanged();
    }

    /**
     * This applies to the node and its whole subtree.
     */
    public void applyPolicy(Applier applier, Node2 node, boolean allowed) {
        setAccess(applier, node, allowed, null);
        fireTableDataChanged();
    }

    /**
     * This allows access on the subtree, but only for nodes whose index bit is set in only.
     */
    public void applyPolicy(Applier applier, Node2 node, BitSet only) {
        setAccess(applier, node, true, only);
        fireTableDataChanged();
    }

    /**
     * The policy is removed from every node in the tree, since allowed is false.
     */
    public void applyPolicy(Applier applier, NodeTree nodes) {
        applyPolicy(applier, nodes, false);
    }

    public void applyPolicy(Applier applier, NodeTree nodes, boolean allowed) {
        for (Node2 node : nodes.getNodes()) {
            setAccess(applier, node, allowed, null);
        }
        fireTableDataChanged();
    }

    public void applyPolicy(Applier applier, NodeTree nodes, BitSet only) {
        for (Node2 node : nodes.getNodes()) {
            setAccess(applier, node, true, only);
        }
        fireTableDataChanged();
    }

    public void removePolicy(Applier applier, Node2 node) {
        setAccess(applier, node, false, null);
        fireTableDataChanged();
    }

    public void removePolicy(Applier applier, Node2 node, BitSet only) {
        setAccess(applier, node, false, only);
        fireTableDataChanged();
    }

    public void removePolicy(Applier applier, NodeTree nodes, BitSet only) {
        for (Node2 node : nodes.getNodes()) {
            setAccess(applier, node, false, only);
        }
        fireTableDataChanged();
    }

    /**
     * Visits the node and then each child in turn, depth first. A null node ends that branch.
     */
    private void setAccess(Applier applier, Node2 node, boolean allowed, BitSet only) {
        if (node == null) {
            return;
        }
        // A null filter means every node. With a filter, nodes without their bit are skipped, but
        // their children are still visited and may match.
        if (only == null || only.get(node.getIndex())) {
            evaluator.render(applier, node, allowed);
        }
        for (Node2 child : node.getChildList()) {
            setAccess(applier, child, allowed, only);
        }
    }

    /**
     * Verdicts are assigned for every node row against every record column selected. Other rows
     * and columns are skipped, and the evaluator is reset once after all cells are done.
     */
    public void applyVerdict(Verdict verdict, int[] rows, int[] cols, boolean changesOnly) {
        for (int row : rows) {
            Object data = getRowObject(row);
            if (!(data instanceof Node2)) {
                continue;
            }
            for (int col : cols) {
                Record record = recordAt(col);
                if (record != null) {
                    evaluator.assignVerdict((Node2) data, record, verdict, changesOnly);
                }
            }
        }
        evaluator.reset();
        fireTableDataChanged();
    }

    public void resetCells(int[] rows, int[] cols) {
        for (int row : rows) {
            Object data = getRowObject(row);
            if (!(data instanceof Node2)) {
                continue;
            }
            for (int col : cols) {
                Record record = recordAt(col);
                if (record != null) {
                    // Passing true clears each selected record cell of a node row.
                    evaluator.clearIfRequested((Node2) data, record, true);
                }
            }
        }
        evaluator.reset();
        fireTableDataChanged();
    }

    /**
     * Each node and record cell selected is refreshed by the evaluator before one reset and
     * repaint.
     */
    public void refreshCells(int[] rows, int[] cols) {
        for (int row : rows) {
            Object data = getRowObject(row);
            if (!(data instanceof Node2)) {
                continue;
            }
            for (int col : cols) {
                Record record = recordAt(col);
                if (record != null) {
                    evaluator.refresh((Node2) data, record);
                }
            }
        }
        evaluator.reset();
        fireTableDataChanged();
    }

    public void setEnabledCells(int[] rows, int col, boolean enabled) {
        Layer layer = layerAt(col);
        Record record = recordAt(col);
        for (int row : rows) {
            Object data = getRowObject(row);
            if (!(data instanceof Node2)) {
                continue;
            }
            Node2 node = (Node2) data;
            if (layer != null) {
                // On a layer column the layer's state for the evaluator's key is used as the
                // applier, enabling or disabling access on the node.
                evaluator.render(layer.stateFor(evaluator.getKey()), node, enabled);
            } else if (record != null) {
                if (enabled) {
                    // On a record column, enabling clears the cell only when its current verdict
                    // is NA. Disabling sets it to NA.
                    evaluator.clearIfRequested(node, record, evaluator.levelOf(node, record) == Verdict.NA);
                } else {
                    evaluator.assignVerdict(node, record, Verdict.NA, false);
                }
            }
        }
        evaluator.reset();
        fireTableDataChanged();
    }

    /**
     * Pastes tab-separated verdicts from the system clipboard into the record cells, starting at
     * the table's selected cell.
     */
    public void attach(DataTable table) {
        String text;
        try {
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception ex) {
            // A clipboard that cannot be read as text leaves the model unchanged.
            return;
        }
        int startRow = table.getSelectedRow();
        int startCol = table.getSelectedColumn();
        if (text == null || startRow < 0 || startCol < 0) {
            return;
        }
        // Each line is one row. Rows past the end of the table are dropped.
        String[] lines = text.split("\r?\n");
        for (int r = 0; r < lines.length && startRow + r < getRowCount(); r++) {
            // The -1 limit keeps trailing empty fields, so later cells stay in their columns.
            String[] cells = lines[r].split("\t", -1);
            for (int c = 0; c < cells.length && startCol + c < table.getColumnCount(); c++) {
                // Pasting moves across the columns as they appear in the view; each is converted
                // to a model index, since columns can be reordered.
                int col = table.convertColumnIndexToModel(startCol + c);
                Record record = recordAt(col);
                Object data = getRowObject(startRow + r);
                Verdict verdict = Verdict.parse(cells[c].trim());
                // Cells that are not record columns, that are not on node rows, or that do not
                // parse as a verdict are skipped.
                if (record != null && verdict != null && data instanceof Node2) {
                    evaluator.assignVerdict((Node2) data, record, verdict, false);
                }
            }
        }
        evaluator.reset();
        fireTableDataChanged();
    }

    /**
     * Writes a header row and then one CSV line per node row, leaving out the mark column
     * throughout. When skipEmpty is set, nodes without a real score in any record are left out.
     */
    public void writeTo(PrintWriter out, boolean skipEmpty) {
        CsvWriter csv = new CsvWriter(out, session);
        int columnCount = getColumnCount();
        for (int col = 0; col < columnCount; col++) {
            if (col != markColumn) {
                csv.writeString(getColumnName(col));
            }
        }
        csv.flush();
        for (int row = 0; row < getRowCount(); row++) {
            Object data = getRowObject(row);
            if (!(data instanceof Node2)) {
                continue;
            }
            if (skipEmpty && !hasScore((Node2) data)) {
                continue;
            }
            for (int col = 0; col < columnCount; col++) {
                if (col == markColumn) {
                    continue;
                }
                if (col == valueColumn) {
                    TreePath path = tree.getPathForRow(row);
                    // The tree column is written as the node's depth below the root together with
                    // its name. For example, a child of the root has a path count of 2, so a depth
                    // of 1.
                    csv.writeIntWithName(path.getPathCount() - 1, data.toString());
                    continue;
                }
                Object value = getValueAt(row, col);
                if (value instanceof Measure) {
                    // Measures are written by their label; empty cells become empty strings.
                    csv.writeString(((Measure) value).label());
                } else {
                    csv.writeObject(value == null ? "" : value);
                }
            }
            csv.flush();
        }
    }

    /**
     * True as soon as any record gives the node a score that is neither ANY nor null.
     */
    private boolean hasScore(Node2 node) {
        for (Record record : records) {
            if (!Measure.isAnyOrNull(evaluator.scoreOf(node, record))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads verdicts from CSV. The header must name the Node column and at least one record
     * column, with records matched by their toString. Otherwise nothing is read.
     */
    public void loadFrom(Reader reader) {
        CsvReader csv = new CsvReader(reader, ',');
        Map<Integer, Record> byField = new HashMap<Integer, Record>();
        int nameField = -1;
        for (int field = 0; field < csv.fieldCount(); field++) {
            String name = csv.getField(field);
            if (name.equals(getColumnName(valueColumn))) {
                nameField = field;
            }
            for (Record record : records) {
                if (name.equals(record.toString())) {
                    byField.put(field, record);
                }
            }
        }
        // Without a name column or any record column, the file is ignored.
        if (nameField < 0 || byField.isEmpty()) {
            return;
        }
        Map<String, Node2> nodes = new HashMap<String, Node2>();
        for (Node2 node : Registry.getNodes()) {
            // Nodes are looked up by their toString. When two nodes share a name, the later one
            // wins.
            nodes.put(node.toString(), node);
        }
        while (csv.advance()) {
            // Rows naming no known node are skipped.
            Node2 node = nodes.get(csv.getValue(nameField).trim());
            if (node == null) {
                continue;
            }
            for (Map.Entry<Integer, Record> entry : byField.entrySet()) {
                // Fields that do not parse as a verdict leave that cell unchanged.
                Verdict verdict = Verdict.parse(csv.getValue(entry.getKey()).trim());
                if (verdict != null) {
                    evaluator.assignVerdict(node, entry.getValue(), verdict, false);
                }
            }
        }
        evaluator.reset();
        fireTableDataChanged();
    }
}
