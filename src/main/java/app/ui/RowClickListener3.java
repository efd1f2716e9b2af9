/*
 * Mouse handler for a table whose rows are also held in a parallel Vector of row Vectors. A click
 * selects just the row under the pointer, then toggles the CatalogItem in that row's first cell in
 * the selection tree.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

class RowClickListener3 extends MouseAdapter {
    final JTable table;
    final Vector rows;
    final SelectionTree selectionHandler;
    final TableController owner;

    RowClickListener3(TableController owner, JTable table, Vector rows,
            SelectionTree selectionHandler) {
        this.owner = owner;
        this.table = table;
        this.rows = rows;
        this.selectionHandler = selectionHandler;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        try {
            // Outside any row, rowAtPoint returns -1. The next calls then throw, and the empty
            // catch swallows the exception, so such a click only clears the selection.
            int rowIndex = this.table.rowAtPoint(event.getPoint());
            this.table.clearSelection();
            this.table.setRowSelectionInterval(rowIndex, rowIndex);
            Vector row = (Vector) this.rows.get(rowIndex);
            CatalogItem node = (CatalogItem) row.get(0);
            this.selectionHandler.toggleSelection(node);
        } catch (Exception e) {
        }
    }
}
