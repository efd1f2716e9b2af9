/*
 * Handles mouse presses on the unit browser's table header. A press is acted on only when it lands
 * on the column whose model index is 0. The owner's set of checked nodes is then emptied, and the
 * model fires a full data change so every check cell is repainted.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the unit browser's check column header unchecks every row. */
class HeaderMouseHandler extends MouseAdapter {
    final BrowserFrame2 owner;

    HeaderMouseHandler(BrowserFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int index = BrowserFrame2.getColumnModel(owner).getColumnIndexAtX(event.getX());
        // The x position gives a view index, which is mapped to the model index so the check
        // column is still found after the user drags columns around; a press outside any column
        // gives -1.
        if (index < 0 || BrowserFrame2.getTable(owner).convertColumnIndexToModel(index) != 0) {
            return;
        }
        BrowserFrame2.getCheckedNodes(owner).clear();
        BrowserFrame2.getModel(owner).fireTableDataChanged();
    }
}
