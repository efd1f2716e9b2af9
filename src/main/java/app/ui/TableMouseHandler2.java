/*
 * Handles mouse presses in the owner frame's table, but only in the column whose model index is 1.
 * The press and its row are handed to the frame's tree helper. When that helper reports that it
 * handled the click, the whole table model is refreshed, and the row is then selected again
 * through the helper.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** Clicks in the unit browser's tree column select rows and expand or collapse them. */
class TableMouseHandler2 extends MouseAdapter {
    final BrowserFrame2 owner;

    TableMouseHandler2(BrowserFrame2 owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        JTable table = BrowserFrame2.getTable(owner);
        Point point = event.getPoint();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        // Presses outside any cell or in other columns are ignored, even after the columns are
        // moved, since the model index is checked.
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 1) {
            return;
        }
        if (BrowserFrame2.getTree(owner).handleClick(event, table, row)) {
            // A full data change can clear the table's selection, so the row is selected again
            // right after.
            BrowserFrame2.getModel(owner).fireTableDataChanged();
            BrowserFrame2.getTree(owner).selectRow(table, row);
        }
    }
}
