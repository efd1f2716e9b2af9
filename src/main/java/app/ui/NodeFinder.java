package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

class NodeFinder {
    private NodeFinder() {
    }

    // The place a node goes when it is moved into its previous sibling: after that sibling's last child.
    // Null when the node has no previous sibling.
    static NodeLocation locate(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode sibling = node.getPreviousSibling();
        if (sibling == null) {
            return null;
        }
        return new NodeLocation(sibling, sibling.getChildCount());
    }
}
