package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

// A place in the tree: the parent node and the index among its children.
class NodeLocation {
    final DefaultMutableTreeNode parent;
    final int index;

    NodeLocation(DefaultMutableTreeNode parent, int index) {
        this.parent = parent;
        this.index = index;
    }
}
