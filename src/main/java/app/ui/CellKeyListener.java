/*
 * Applies style steps from keyboard zoom shortcuts to the selected table cell. Zoom-in applies +1
 * and zoom-out applies -1 to the Item2 in the selected row, for the Column of the selected column.
 * Then the owner refreshes and the selection is put back. When TreeEntry is not interactive, one
 * key event that matches both shortcuts gets both steps.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CellKeyListener extends KeyAdapter {
    final TableOwner owner;

    private CellKeyListener(final TableOwner owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        final boolean interactive = TreeEntry.isInteractive();
        if (MenuShortcuts.isZoomIn(e)) {
            this.move(1);
            // In interactive mode a zoom-in press ends here and is never also tested against the
            // zoom-out shortcut.
            if (interactive) {
                return;
            }
        }
        if (MenuShortcuts.isZoomOut(e)) {
            this.move(-1);
        }
    }

    private void move(final int dir) {
        final int row = TableOwner.getTable(this.owner).getSelectedRow();
        final int col = TableOwner.getTable(this.owner).getSelectedColumn();
        final Object obj = TableOwner.getModel(this.owner).getRowObject(row);
        if (obj == null) {
            return;
        }
        // Rows whose object is not an Item2, and columns with no Column, are ignored.
        if (!(obj instanceof Item2)) {
            return;
        }
        final Item2 ft = (Item2)obj;
        final Column column = TableOwner.getModel(this.owner).getColumn(col);
        if (column == null) {
            return;
        }
        ft.setIntStyle(column, dir);
        this.owner.refresh();
        // Selects the same row and column again after the refresh, so repeated presses keep acting
        // on that cell.
        TableOwner.getTable(this.owner).changeSelection(row, col, false, false);
    }

    CellKeyListener(final TableOwner owner, final AccessMarker marker) {
        this(owner);
    }
}
