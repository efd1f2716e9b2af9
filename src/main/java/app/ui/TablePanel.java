/*
 * Wraps a tree-table model over one record in a scrolling JTable and registers that model with the
 * builder. The static accessors let code that is handed only the panel, such as the popup
 * listener, reach its table, model, builder and record.
 */
package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

/** The tree table of a report builder: one row per visible tree row; a right click on a row shows its details. */
class TablePanel extends JPanel {

    private final ThreatTreeBuilder context;
    private final Record record;
    private final TreeTableModel model;
    private final JTable table;

    TablePanel(ThreatTreeBuilder builder, ViewMode mode, Record record) {
        super(new BorderLayout());
        this.context = builder;
        this.record = record;
        this.model = new TreeTableModel(builder, mode, record);
        this.table = new JTable(model);
        // Cells whose column class is JTree are drawn by the builder's tree object, so the tree
        // structure appears inside the table.
        table.setDefaultRenderer(JTree.class, builder.getTree());
        table.addMouseListener(new TablePopupListener(this));
        // The builder is handed the model while the panel is being built, before the panel is ever
        // shown.
        builder.addModel(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    static JTable getTable(TablePanel panel) {
        return panel.table;
    }

    static TreeTableModel getModel(TablePanel panel) {
        return panel.model;
    }

    static ThreatTreeBuilder getContext(TablePanel panel) {
        return panel.context;
    }

    static Record getRecord(TablePanel panel) {
        return panel.record;
    }
}
