package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The paths of one channel with a column per record: a header click sorts by that column, a click on a cell
 * edits the path's count, rate and score under the record, each edit an undo group of the given history.
 */
class RecordPanel extends JPanel {
    private final AppContext app;
    private final JTable table;
    private final SortableRowTableModel model;
    private final UndoHistory history;

    RecordPanel(AppContext app, Category2 category, UndoHistory history) {
        super(new BorderLayout());
        this.app = app;
        this.history = history;
        this.model = new SortableRowTableModel(app, category);
        this.model.setListener(history);
        this.table = new JTable(this.model);
        this.table.setDefaultRenderer(Object.class, new RiskTableCellRenderer());
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getTableHeader().addMouseListener(new HeaderClickHandler2(this, null));
        this.table.addMouseListener(new CellEditHandler(this, null));
        this.add(new JScrollPane(this.table), BorderLayout.CENTER);
    }

    static JTable getTable(RecordPanel panel) {
        return panel.table;
    }

    static SortableRowTableModel getModel(RecordPanel panel) {
        return panel.model;
    }

    static Component getParentComponent(RecordPanel panel) {
        return panel;
    }

    static AppContext getApp(RecordPanel panel) {
        return panel.app;
    }

    static UndoHistory getHistory(RecordPanel panel) {
        return panel.history;
    }
}
