/*
 * Keyboard action that moves the selection one row through one of the browser window's two trees.
 * It uses the left tree unless only the right tree has a selection.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Moves the selection of the browser window's active tree one row up (step -1) or down (step 1). */
class TreeStepAction extends AbstractAction {
    final BrowserWindow owner;
    private final int step;

    TreeStepAction(BrowserWindow owner, int step) {
        this.owner = owner;
        this.step = step;
        Messages.setupAction(this, step < 0 ? "moveUp" : "moveDown");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SelectableTree2 tree = BrowserWindow.leftTree(owner);
        if (tree.isSelectionEmpty() && !BrowserWindow.rightTree(owner).isSelectionEmpty()) {
            tree = BrowserWindow.rightTree(owner);
        }
        int rows = tree.getRowCount();
        if (rows == 0) {
            return;
        }
        int row;
        if (tree.isSelectionEmpty()) {
            // With nothing selected, moving up starts at the last row and moving down starts at
            // the first.
            row = step < 0 ? rows - 1 : 0;
        } else {
            // Steps from the top of the selection when moving up and from the bottom when moving
            // down, then clamps the row. With 5 rows and selected row 4, a step of 1 gives 5,
            // which is clamped to 4.
            row = (step < 0 ? tree.getMinSelectionRow() : tree.getMaxSelectionRow()) + step;
            row = Math.max(0, Math.min(rows - 1, row));
        }
        tree.setSelectionRow(row);
        tree.scrollRowToVisible(row);
    }
}
