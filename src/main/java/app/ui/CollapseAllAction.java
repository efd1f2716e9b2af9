/*
 * An action that collapses all rows except the root. It works either on the left tree of a
 * TreeWindow or on a tree it was given directly.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

// Collapses every row of the tree below the root.
class CollapseAllAction extends AbstractAction {
    final TreeWindow owner;
    private final JTree tree;

    CollapseAllAction(TreeWindow owner) {
        super();
        this.owner = owner;
        // Exactly one of owner and tree is set; actionPerformed prefers the tree and otherwise
        // asks the owner for its left tree.
        this.tree = null;
        Messages.setupAction(this, label);
    }

    CollapseAllAction(SelectableTree2 tree) {
        super();
        this.owner = null;
        this.tree = tree;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTree target = tree != null ? tree : TreeWindow.getLeftTree(owner);
        // The loop runs from the last row up. Collapsing a row removes only rows below it, so the
        // indices still to be visited stay valid. It stops before row 0, so the root stays
        // expanded.
        for (int row = target.getRowCount() - 1; row > 0; row--) {
            target.collapseRow(row);
        }
    }

    private static final String label = "collapseAll";
}
