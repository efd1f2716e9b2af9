/*
 * Turns a click in a table's selection column into toggling that row's object in a shared
 * selection set. The constructor picks which owner is used: a project window or a tree table
 * panel, never both. A panel in read-only mode, or a restricted window, ignores clicks. Only the
 * clicked row is then marked updated, so the table repaints its selection cell.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JTable;

/** Toggles a row of the project window's (or tree table panel's) selection when its selection cell is clicked. */
class TableMouseListener extends MouseAdapter {

    final ProjectWindow parent;
    final TreeTablePanel panel;

    TableMouseListener(ProjectWindow parent) {
        this.parent = parent;
        this.panel = null;
    }

    TableMouseListener(TreeTablePanel panel) {
        this.parent = null;
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
        // Exactly one of panel and parent is set, and the panel takes precedence.
        if (panel != null) {
            togglePanelRow(ev);
            return;
        }
        if (ProjectWindow.isRestricted(parent)) {
            return;
        }
        JTable table = ProjectWindow.getTable(parent);
        int row = table.rowAtPoint(ev.getPoint());
        int column = table.columnAtPoint(ev.getPoint());
        // The column is checked through its model index, so moving columns does not change which
        // one toggles.
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != ColumnIds.SELECTION) {
            return;
        }
        ColumnIds model = ProjectWindow.getTableModel(parent);
        Object object = model.getRowObject(row);
        // Rows without an object are ignored.
        if (object == null) {
            return;
        }
        Set selection = ProjectWindow.getSelection(parent);
        // remove returns false when the object was not selected, so one call both tests and
        // unselects. Only then is the object added.
        if (!selection.remove(object)) {
            selection.add(object);
        }
        // Only the clicked row is marked updated, so its selection cell is redrawn.
        model.fireTableRowsUpdated(row, row);
    }

    private void togglePanelRow(MouseEvent ev) {
        if (TreeTablePanel.isReadOnly(panel)) {
            return;
        }
        JTable table = TreeTablePanel.getTable(panel);
        int row = table.rowAtPoint(ev.getPoint());
        int column = table.columnAtPoint(ev.getPoint());
        FilteredTableModel model = TreeTablePanel.getTableModel(panel);
        // The toggling column comes from the filtered model's key column rather than a fixed id.
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != model.keyColumn) {
            return;
        }
        Object object = model.getRowItem(row);
        if (object == null) {
            return;
        }
        Set selection = TreeTablePanel.getSelection(panel);
        if (!selection.remove(object)) {
            selection.add(object);
        }
        model.fireTableRowsUpdated(row, row);
    }
}
