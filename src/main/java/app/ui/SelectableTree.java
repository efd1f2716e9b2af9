/*
 * Displays the NodeTree from Registry as a checkable Swing tree, with one top-level node for each
 * Node2 that getNodesFor returns for the given context, each carrying its full child hierarchy.
 * Selection lives in a private copy of the passed set. toggleSelection flips membership in that
 * copy, empties the CheckState cache and runs TreeHelper.collapseUserObjects again. A selection
 * listener is attached only when the context is not read-only.
 */
package app.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SelectableTree extends JTree {
    private final AppContext options;
    /**
     * A copy of the constructor's set, so toggles never change the caller's set.
     */
    private final Set<Node2> selected;
    /**
     * CheckState per option, emptied on every toggle so that no state from the previous selection
     * remains.
     */
    private final Map<Node2, CheckState> cache = new HashMap();
    private final NodeTree model;
    private final DefaultMutableTreeNode rootNode;

    public SelectableTree(Set<Node2> set, AppContext options) {
        this.options = options;
        this.setBackground(Color.WHITE);
        this.model = Registry.getNodeTree();
        this.rootNode = this.createRootNode(this.model, options);
        this.setModel(new DefaultTreeModel(this.rootNode));
        this.setLargeModel(true);
        this.setCellRenderer(new SelectionRenderer(this));
        // Must be assigned before collapseUserObjects, which receives this set.
        this.selected = new HashSet(set);
        TreeHelper.collapseUserObjects(this, this.selected);
        // Expands the root row so the top-level options show.
        this.expandRow(0);
        this.addTreeWillExpandListener(new CollapseGuard());
        // Read-only contexts get no selection listener.
        if (!options.isReadOnly()) {
            this.addTreeSelectionListener(new OptionSelectionListener(this, null));
        }
    }

    /**
     * The context decides which top-level entries appear; everything below them is copied whole by
     * createNode.
     */
    private DefaultMutableTreeNode createRootNode(NodeTree nodeTree, AppContext options) {
        Messages[] guard = EditorBase.getCache();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(nodeTree);
        Iterator iterator = nodeTree.getNodesFor(options).iterator();

        do {
            if (!iterator.hasNext()) {
                return root;
            }

            Node2 option = (Node2)iterator.next();
            if (guard == null) {
                return root;
            }

            root.add(this.createNode(option));
        } while(guard != null);

        return root;
    }

    private DefaultMutableTreeNode createNode(Node2 option) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(option);
        Messages[] guard = EditorBase.getCache();
        Iterator iterator = option.getChildren().iterator();

        Node2 child;
        do {
            if (!iterator.hasNext()) {
                return node;
            }

            child = (Node2)iterator.next();
            if (guard == null) {
                return node;
            }

            node.add(this.createNode(child));
        } while(guard != null);

        return node;
    }

    public Set<Node2> getSelectedSet() {
        return this.selected;
    }

    /**
     * Flips the option's membership, then clears the cache, applies collapseUserObjects to the new
     * set and repaints.
     */
    public void toggleSelection(Node2 option) {
        Messages[] guard = EditorBase.getCache();
        if (this.selected.contains(option)) {
            this.selected.remove(option);
            if (guard == null) {
                this.selected.add(option);
            }
        } else {
            this.selected.add(option);
        }

        this.cache.clear();
        TreeHelper.collapseUserObjects(this, this.selected);
        this.repaint();
    }

    /**
     * Static accessors for code in the same package; cacheOf and selectedSetOf hand out the live
     * fields, not copies.
     */
    static AppContext optionsOf(SelectableTree tree) {
        return tree.options;
    }

    static NodeTree modelOf(SelectableTree tree) {
        return tree.model;
    }

    static Map<Node2, CheckState> cacheOf(SelectableTree tree) {
        return tree.cache;
    }

    static Set<Node2> selectedSetOf(SelectableTree tree) {
        return tree.selected;
    }

}
