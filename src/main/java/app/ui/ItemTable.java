/*
 * Opens a frame with a single-selection table of the project's node sources. The table model holds
 * the checked rows, and mouse listeners on the header and rows drive column clicks and row
 * actions. openSelected, reachable through the exposed open action, edits the selected source in a
 * NodeEditorDialog and refreshes the table when that dialog reports back. The static getters give
 * those listeners access to the frame's table, model, action and read-only state.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Window listing the project's result sources: a check column to mark rows, the icon column and a
 * double-click open the selected source in a {@link NodeEditorDialog}.
 */
public class ItemTable {
    private final AppContext context;
    private final String title;
    private final boolean readOnly;
    private final ItemTableModel2 tableModel;
    private final JTable table;
    private final JFrame frame;
    private final Action openAction;

    ItemTable(AppContext context, String title, GraphicsConfiguration configuration) {
        this.context = context;
        this.title = title;
        // Read-only is fixed when the window is built from the context's edit permission. Later
        // permission changes do not update this window.
        this.readOnly = !AppContext.isEditAllowed(context);
        this.tableModel = new ItemTableModel2(context);
        this.table = new JTable(this.tableModel);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The row height follows the scaled font size from the theme defaults.
        this.table.setRowHeight(ThemeDefaults.getScaledFontSize());
        this.table.getTableHeader().addMouseListener(new ColumnClickListener(this, this.table.getColumnModel()));
        this.table.addMouseListener(new RowSelectionMouseAdapter(this, null));
        // The action carries the window title as its name. It is not attached to any component
        // here, so callers reach it through getOpenAction.
        this.openAction = new AbstractAction(title) {
            @Override
            public void actionPerformed(ActionEvent event) {
                openSelected();
            }
        };
        this.frame = Messages.createFrame(title, configuration);
        this.frame.getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
        WindowManager.show(context, this.frame);
    }

    private void openSelected() {
        int row = this.table.getSelectedRow();
        // Nothing opens when no row is selected (-1) or the selection lies beyond the model's
        // current row count.
        if (row < 0 || row >= this.tableModel.getRowCount()) {
            return;
        }
        NodeSource source = this.tableModel.getItem(row);
        // The dialog's callback refreshes all table data, whatever code it passes back, and the
        // dialog opens on the same screen as this frame.
        new NodeEditorDialog(code -> this.tableModel.fireTableDataChanged(), source, this.title,
                this.frame.getGraphicsConfiguration());
    }

    static boolean isReadOnly(ItemTable table) {
        return table.readOnly;
    }

    static Set<NodeSource> getCheckedItems(ItemTable table) {
        return table.tableModel.getSelected();
    }

    static ItemTableModel2 getTableModel(ItemTable table) {
        return table.tableModel;
    }

    static JTable getTable(ItemTable table) {
        return table.table;
    }

    static Action getOpenAction(ItemTable table) {
        return table.openAction;
    }

    static String getTitle(ItemTable table) {
        return table.title;
    }

    static AppContext getContext(ItemTable table) {
        return table.context;
    }
}
