/*
 * Handles mouse presses and releases in the owner panel's table. A right press on a cell that is
 * not already selected makes that cell the only selection. Both press and release check for the
 * platform's popup trigger, and when it is found a fresh menu with a select action for the owner
 * is shown at the pointer.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Mouse presses in a result table: a right press selects the cell under the pointer; the popup trigger offers select all. */
class TableMouseHandler3 extends MouseAdapter {
    final TablePanel2 owner;

    TableMouseHandler3(TablePanel2 owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        JTable table = TablePanel2.getTable(owner);
        Point point = event.getPoint();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        // A right press on a cell that is already selected keeps the current selection, so a popup
        // can act on several selected cells.
        if (row >= 0 && column >= 0 && SwingUtilities.isRightMouseButton(event)
                && !table.isCellSelected(row, column)) {
            // Clearing the rest of the selection here means the popup applies to the cell under
            // the pointer.
            table.changeSelection(row, column, false, false);
        }
        showPopup(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        showPopup(event);
    }

    private void showPopup(MouseEvent event) {
        // Platforms differ in whether the popup trigger comes on press or release, which is why
        // both handlers call this.
        if (!event.isPopupTrigger()) {
            return;
        }
        // A new menu is built for each trigger, each holding a SelectAction for the owner.
        JPopupMenu menu = new JPopupMenu();
        menu.add(new SelectAction(owner));
        menu.show(event.getComponent(), event.getX(), event.getY());
    }
}
