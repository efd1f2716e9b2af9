/*
 * Finds the tree node of the node chosen through the context menu listener and expands it and
 * everything below it. When the tree has no node for it, nothing happens.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/** Expands the popup item's branch of the tree, down to its group labels. */
class TreeMenuAction extends AbstractAction {
    private final TreeContextMenuListener2 listener;

    TreeMenuAction(TreeContextMenuListener2 listener) {
        super();
        this.listener = listener;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SelectableTree2 tree = TreeContextMenuListener2.getTree(listener);
        DefaultMutableTreeNode node = tree.findNode(TreeContextMenuListener2.getSelectedNode(listener));
        if (node == null) {
            return;
        }
        TreeHelper.setExpandedRecursive(tree, node, true);
    }

    private static final String label = "expandAll";
}
