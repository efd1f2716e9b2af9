/*
 * Records a primary and an alternate tree selection, each as a tree plus one of its nodes. When a
 * node is set, its user object and that object's class are cached beside it.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Holds a JTree and one of its nodes, as well as an "alternate" tree and node,
 * together with each node's user object and its class.
 */
public class TreeSelectionState {
    private String label;
    /**
     * Tree the primary node is taken to belong to; setSelection does not check the node against
     * it.
     */
    private JTree tree;
    private DefaultMutableTreeNode node;
    private Object userObject;
    private Class userClass;
    private JTree altTree;
    private DefaultMutableTreeNode altNode;
    private Object altUserObject;
    private Class altUserClass;

    void setLabel(String label) {
        this.label = label;
    }

    /**
     * A null node clears the cached user object and class; otherwise both are read from the node.
     */
    void setSelection(JTree tree, DefaultMutableTreeNode node) {
        this.tree = tree;
        String sessionTag = SelectableTree2.getSessionTag();
        this.node = node;
        if (node == null) {
            userObject = null;
            userClass = null;
            if (sessionTag == null) return;
        }
        userObject = node.getUserObject();
        userClass = userObject.getClass();
    }

    /**
     * Works like setSelection, but for the alternate pair, which is kept apart from the primary
     * one.
     */
    void setAltSelection(JTree altTree, DefaultMutableTreeNode altNode) {
        String sessionTag = SelectableTree2.getSessionTag();
        this.altTree = altTree;
        this.altNode = altNode;
        if (altNode == null) {
            altUserObject = null;
            altUserClass = null;
            if (sessionTag == null) return;
        }
        altUserObject = altNode.getUserObject();
        altUserClass = altUserObject.getClass();
    }

    public JTree getTree() {
        return tree;
    }

    public DefaultMutableTreeNode getNode() {
        return node;
    }

    public JTree getAltTree() {
        return altTree;
    }

    public DefaultMutableTreeNode getAltNode() {
        return altNode;
    }
}
