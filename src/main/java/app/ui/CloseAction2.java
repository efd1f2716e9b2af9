/*
 * An action that collapses every path currently selected in the owner's tree, leaving unselected
 * rows as they are.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

// Collapses the selected rows of the tree.
class CloseAction2 extends AbstractAction {
    final MainWindow2 owner;

    CloseAction2(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreePath[] paths = MainWindow2.getTree(owner).getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, so the action does nothing in
        // that case.
        if (paths == null) {
            return;
        }
        for (TreePath path : paths) {
            MainWindow2.getTree(owner).collapsePath(path);
        }
    }

    private static final String label = "collapse";
}
