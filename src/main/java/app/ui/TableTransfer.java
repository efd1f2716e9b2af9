/*
 * Exports and imports one record's verdicts as CSV, with one row per node keyed by the node's
 * text. write walks the tree's visible rows. It emits a header of the record name and one column
 * per group, then one line per Node2 row holding each group evaluator's verdict label. read
 * matches header columns to group names and indexes every registered Node2 by its toString text.
 * For each data row it then assigns the parsed verdicts through the matching evaluators. Both
 * methods depend on the groups list to fix the column order.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Writes and reads the verdicts of one record for the nodes of a tree, one column per group node. */
class TableTransfer {

    private final JTree tree;
    private final AppContext project;
    private final Record session;
    private final Map<GroupNode, RuleEvaluator> handlers;
    private final List<GroupNode> groups;

    TableTransfer(JTree tree, AppContext project, Record session, Map<GroupNode, RuleEvaluator> handlers) {
        this.tree = tree;
        this.project = project;
        this.session = session;
        this.handlers = handlers;
        // The groups are copied into a list once, so the header and every data line use the same
        // column order for the whole export.
        this.groups = new ArrayList<GroupNode>(handlers.keySet());
    }

    public void write(PrintWriter writer) {
        CsvWriter csv = new CsvWriter(writer, project);
        csv.writeString(session.getName());
        for (GroupNode group : groups) {
            csv.writeString(group.getName());
        }
        csv.flush();
        // JTree counts only visible rows, so children of collapsed nodes are not exported.
        for (int row = 0; row < tree.getRowCount(); row++) {
            TreePath path = tree.getPathForRow(row);
            Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            // Rows whose user object is not a Node2 produce no line at all.
            if (!(data instanceof Node2)) {
                continue;
            }
            Node2 node = (Node2) data;
            csv.writeString(node.toString());
            for (GroupNode group : groups) {
                Verdict verdict = handlers.get(group).levelOf(node, session);
                // A missing verdict still writes an empty cell, so later columns stay aligned with
                // the header.
                csv.writeString(verdict == null ? "" : verdict.getLabel());
            }
            csv.flush();
        }
    }

    public void read(Reader reader) {
        CsvReader csv = new CsvReader(reader, ',');
        Map<Integer, RuleEvaluator> byField = new HashMap<Integer, RuleEvaluator>();
        // Field 0 holds the node text, so the search for group columns starts at 1. Header names
        // matching no group are ignored. If two groups share a name, the later group in the list
        // takes the field, because put overwrites.
        for (int field = 1; field < csv.fieldCount(); field++) {
            String name = csv.getField(field).trim();
            for (GroupNode group : groups) {
                if (name.equals(group.getName())) {
                    byField.put(field, handlers.get(group));
                }
            }
        }
        // With no matching column there is nothing to import, so the nodes are not even indexed.
        if (byField.isEmpty()) {
            return;
        }
        Map<String, Node2> nodes = new HashMap<String, Node2>();
        for (Node2 node : Registry.getNodes()) {
            // Nodes with equal text overwrite each other here, so the last one registered receives
            // that row's verdicts.
            nodes.put(node.toString(), node);
        }
        while (csv.advance()) {
            Node2 node = nodes.get(csv.getValue(0).trim());
            if (node == null) {
                continue;
            }
            for (Map.Entry<Integer, RuleEvaluator> entry : byField.entrySet()) {
                // A cell that Verdict.parse turns into null leaves the node's verdict as it was
                // rather than clearing it.
                Verdict verdict = Verdict.parse(csv.getValue(entry.getKey()).trim());
                if (verdict != null) {
                    entry.getValue().assignVerdict(node, session, verdict, false);
                }
            }
        }
    }
}
