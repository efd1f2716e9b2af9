/*
 * Listens for mouse clicks on a table, selects the clicked row alone and passes the Node2 stored
 * in that row's first column to the controller's handler.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

class RowClickListener2
extends MouseAdapter {
    final JTable table;
    final Vector rows;
    final TableController owner;

    RowClickListener2(TableController controller, JTable jTable, Vector vector) {
        this.owner = controller;
        this.table = jTable;
        this.rows = vector;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        try {
            // rowAtPoint gives -1 below the last row, so setRowSelectionInterval throws, the catch
            // swallows it and no node is reported.
            int row = this.table.rowAtPoint(mouseEvent.getPoint());
            this.table.clearSelection();
            this.table.setRowSelectionInterval(row, row);
            // Each element of rows must be a Vector whose index 0 holds a Node2.
            Node2 node = (Node2)((Vector)this.rows.get(row)).get(0);
            TableController.getHandler(this.owner).nodeSelected(node);
        }
        catch (Exception exception) {
        }
    }
}
