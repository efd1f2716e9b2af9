/*
 * Tree action that moves the single selected node to its parent's first or last child position
 * through the tree model, then reselects it and marks the window changed; it starts disabled when
 * the window is read-only.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

// Moves the selected node to the first (toStart) or last position among its siblings.
class StartAction extends AbstractAction {
    final MainWindow2 owner;
    private final boolean toStart;

    StartAction(MainWindow2 owner, boolean toStart) {
        super();
        this.owner = owner;
        this.toStart = toStart;
        Messages.setupAction(this, toStart ? labelStart : labelEnd);
        setEnabled(!MainWindow2.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List nodes = MainWindow2.selectedNodesOf(owner);
        // Nothing happens with zero or several selected nodes, with a node that has no parent, or
        // when the node already sits at the target index.
        if (nodes.size() != 1) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(0);
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        if (parent == null) {
            return;
        }
        // For the end move the target is the last index counted before removal; with four children
        // it is 3, and after the node is removed three remain, so inserting at 3 appends it.
        int index = toStart ? 0 : parent.getChildCount() - 1;
        if (parent.getIndex(node) == index) {
            return;
        }
        MainWindow2.getTreeModel(owner).removeNodeFromParent(node);
        MainWindow2.getTreeModel(owner).insertNodeInto((MutableTreeNode) node, parent, index);
        MainWindow2.getTree(owner).setSelectionPath(new TreePath(node.getPath()));
        owner.markChanged();
    }

    private static final String labelStart = "moveFirst";
    private static final String labelEnd = "moveLast";
}
