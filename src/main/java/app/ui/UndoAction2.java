/*
 * Action that lifts one selected tree node a level up, placing it right after its former parent
 * under the grandparent. It then reselects the node and marks the window changed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Moves the selected item out of its parent item, right after it (the reverse of MoveItemsAction).
class UndoAction2 extends AbstractAction {
    final MainWindow2 owner;

    UndoAction2(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        // The enabled state is set once here from the read-only flag and is not checked again on
        // each click.
        setEnabled(!MainWindow2.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List nodes = MainWindow2.selectedNodesOf(owner);
        // Only a single selected node is moved. Zero or several selected nodes do nothing.
        if (nodes.size() != 1) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(0);
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        if (!(node.getUserObject() instanceof Item2) || parent == null || !(parent.getUserObject() instanceof Item2)) {
            return;
        }
        // A parent with no parent of its own is the root, so there is no level to move the node
        // into.
        DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
        if (grandParent == null) {
            return;
        }
        // The index is read before the removal, which is safe because the node sits under the
        // parent, not the grandparent. For example, a parent at index 2 places the node at 3.
        int index = grandParent.getIndex(parent) + 1;
        MainWindow2.getTreeModel(owner).removeNodeFromParent(node);
        MainWindow2.getTreeModel(owner).insertNodeInto(node, grandParent, index);
        MainWindow2.getTree(owner).setSelectionPath(new TreePath(node.getPath()));
        owner.markChanged();
    }

    private static final String label = "outdent";
}
