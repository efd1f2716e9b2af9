/*
 * Handles the "collapse" action for a MainWindow2 by collapsing every tree row below the first.
 * The root row stays open, so only its direct children remain listed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction2 extends AbstractAction {
    final MainWindow2 owner;

    ZoomOutAction2(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    // Collapses every row below the root.
    @Override
    public void actionPerformed(ActionEvent e) {
        SelectableTree2 tree = MainWindow2.getTree(owner);
        // Rows are walked from the last one up. Collapsing a row removes only rows after it, so
        // the indexes still to visit stay valid.
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
    }

    private static final String label = "collapse";
}
