/*
 * Cuts the selected item nodes. The window's clipboard list is emptied, then each selected node
 * that holds an Item2 and has a parent is added to it and removed from the tree model.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

// Cut: puts the selected items into the clipboard list and removes them from the tree.
class DeleteAction4 extends AbstractAction {
    final MainWindow2 owner;

    DeleteAction4(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        setEnabled(!MainWindow2.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List clipboard = MainWindow2.getSelectedItems(owner);
        boolean changed = false;
        clipboard.clear();
        for (Object entry : MainWindow2.selectedNodesOf(owner)) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) entry;
            // Root nodes and nodes holding other objects are skipped and stay in the tree.
            if (!(node.getUserObject() instanceof Item2) || node.getParent() == null) {
                continue;
            }
            clipboard.add(node.getUserObject());
            MainWindow2.getTreeModel(owner).removeNodeFromParent(node);
            changed = true;
        }
        // The window is marked changed only when at least one node was cut.
        if (changed) {
            owner.markChanged();
        }
    }

    private static final String label = "cut";
}
