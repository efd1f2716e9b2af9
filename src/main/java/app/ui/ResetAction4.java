/*
 * Moves the main window's one selected tree node ahead of its previous sibling through the tree
 * model, reselects it and marks the window changed; the action is enabled only if the window was
 * not read-only when the action was built.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Moves the selected node one place up among its siblings.
class ResetAction4 extends AbstractAction {
    final MainWindow2 owner;

    ResetAction4(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        setEnabled(!MainWindow2.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List nodes = MainWindow2.selectedNodesOf(owner);
        if (nodes.size() != 1) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(0);
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        if (parent == null) {
            return;
        }
        // Example: a node at index 2 is taken out and put back at index 1, before its former
        // previous sibling; the first child gives -1 and stays where it is.
        int index = parent.getIndex(node) + (-1);
        if (index < 0 || index >= parent.getChildCount()) {
            return;
        }
        MainWindow2.getTreeModel(owner).removeNodeFromParent(node);
        MainWindow2.getTreeModel(owner).insertNodeInto(node, parent, index);
        // Selects the moved node again by its new path.
        MainWindow2.getTree(owner).setSelectionPath(new TreePath(node.getPath()));
        owner.markChanged();
    }

    private static final String label = "moveUp";
}
