/*
 * Builds a tree top-down through a cursor node: addBranch adds a child and descends into it,
 * addLeaf adds a child without moving, and moveToParent climbs back, so each addBranch needs a
 * matching moveToParent. Only values added as markable can be toggled in the caller-supplied
 * selection set. The renderer and other helpers reach that set through the static accessors.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeBuilder4  extends JTree{
    private final DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode currentNode;
    private final Set selection;
    // objects whose selection may be toggled
    private final Set<Object> markedObjects = new HashSet<>();
    public TreeBuilder4(Object root, Set selection){
        this.rootNode = new DefaultMutableTreeNode(root);
        this.selection = selection;
        // JTree's no-argument constructor installs a DefaultTreeModel, so this cast holds; setting
        // the root replaces that model's sample content.
        DefaultTreeModel model = (DefaultTreeModel)this.treeModel;
        model.setRoot(rootNode);
        this.setCellRenderer(new NodeRenderer2(this));
        currentNode = rootNode;
    }
    // =========================
    // Tree building
    // =========================
    /**
     * Adds a leaf node under the current node.
     */
    public void addLeaf(Object value, boolean markable) {
        if (markable) {
            markedObjects.add(value);
        }
        DefaultMutableTreeNode leaf =
                new DefaultMutableTreeNode(value);
        currentNode.add(leaf);
    }
    /**
     * Adds a branch node under the current node and makes it the current node.
     */
    public void addBranch(Object value, boolean markable) {
        if (markable) {
            markedObjects.add(value);
        }
        DefaultMutableTreeNode branch =
                new DefaultMutableTreeNode(value);
        currentNode.add(branch);
        currentNode = branch;
    }
    public void moveToParent() {
        // At the root the parent is null, so the cursor becomes null and the next add throws
        // NullPointerException.
        currentNode = (DefaultMutableTreeNode)currentNode.getParent();
    }

    // =========================
    // Selection
    // =========================

    public void toggleSelection(Object value) {
        boolean liveMode = MessageDialogs.isLive();
        if (!markedObjects.contains(value)) {
            return;
        }
        // Only live mode makes this a true toggle; otherwise a selected value is removed and then
        // added back, so it stays selected.
        if (selection.contains(value)) {
            selection.remove(value);
            if(liveMode)
                return;
        }
        selection.add(value);
    }

    static DefaultMutableTreeNode getRootNode(TreeBuilder4 builder) {
        return builder.rootNode;
    }

    static Set getMarkedObjects(TreeBuilder4 builder) {
        return builder.markedObjects;
    }

    static Set getSelection(TreeBuilder4 builder) {
        return builder.selection;
    }

}
