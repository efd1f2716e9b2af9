package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JTable;

/** Toggles a row of the project window's selection when its selection cell is clicked. */
class TableMouseListener extends MouseAdapter {

    final ProjectWindow parent;

    TableMouseListener(ProjectWindow parent) {
        this.parent = parent;
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
        if (ProjectWindow.isRestricted(parent)) {
            return;
        }
        JTable table = ProjectWindow.getTable(parent);
        int row = table.rowAtPoint(ev.getPoint());
        int column = table.columnAtPoint(ev.getPoint());
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != ColumnIds.SELECTION) {
            return;
        }
        ColumnIds model = ProjectWindow.getTableModel(parent);
        Object object = model.getRowObject(row);
        if (object == null) {
            return;
        }
        Set selection = ProjectWindow.getSelection(parent);
        if (!selection.remove(object)) {
            selection.add(object);
        }
        model.fireTableRowsUpdated(row, row);
    }
}
