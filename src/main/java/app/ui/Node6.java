package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the node tree a NodeEmitter collects: the tree node, what is attached to it
 * (labels or attributes), its child entries and its depth below the root.
 */
class Node6 {
    final TreeNode3 node;
    final Node6 parent;
    final List<Node6> children = new ArrayList<>();
    Object attachment;
    int depth;

    Node6(TreeNode3 node, Node6 parent) {
        this.node = node;
        this.parent = parent;
    }

    /** Sets the depth of the entry and, one level deeper each, of everything below it. */
    static void setDepth(Node6 entry, int depth) {
        entry.depth = depth;
        for (Node6 child : entry.children) {
            setDepth(child, depth + 1);
        }
    }
}
