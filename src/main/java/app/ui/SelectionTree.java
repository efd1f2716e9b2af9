/*
 * Builds a checkable Swing tree from a Report's items, where each level below the top is made from
 * the children's bodies. The constructor copies the given set, lets TreeHelper.collapseUserObjects
 * act on it and expands the root. toggleSelection changes membership, empties the cache and
 * repeats that step before repainting. A selection handler is attached only when the tree is not
 * read-only.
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

/**
 * Tree of CatalogItems from a Report, with a private selection set and a per-item
 * CheckState cache.
 */
public class SelectionTree extends JTree {
    private final Set<CatalogItem> selected;
    private final Map<CatalogItem, CheckState> cache = new HashMap();
    private final Report model;

    public SelectionTree(Report model, Set<CatalogItem> set, boolean readOnly) {
        this.model = model;
        this.setBackground(Color.WHITE);
        DefaultMutableTreeNode rootNode = this.createRootNode(model);
        this.setModel(new DefaultTreeModel(rootNode));
        this.setLargeModel(true);
        this.setCellRenderer(new TreeNodeRenderer(this));
        // A copy, so toggles do not change the caller's set.
        this.selected = new HashSet(set);
        TreeHelper.collapseUserObjects(this, this.selected);
        this.expandRow(0);
        this.addTreeWillExpandListener(new CollapseGuard());
        if (!readOnly) {
            this.addTreeSelectionListener(new TreeSelectionHandler2(this));
        }

    }

    /**
     * Adds one child of the root for each item in the report, each built recursively by
     * createNode.
     */
    private DefaultMutableTreeNode createRootNode(Report model) {
        Messages[] guard = EditorBase.getCache();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(model);
        Iterator iterator = model.getItems().iterator();
        Messages[] guardCopy = guard;

        while(iterator.hasNext()) {
            CatalogItem item = (CatalogItem)iterator.next();
            if (guardCopy == null) {
                return root;
            }

            root.add(this.createNode(item));
            if (guardCopy == null) {
                break;
            }
        }

        return root;
    }

    /**
     * Below the first level each child item is replaced by its body: the added node holds the
     * body, not the child, and its own children come from the body's getChildren. Children whose
     * body is null are left out together with everything under them.
     */
    private DefaultMutableTreeNode createNode(CatalogItem item) {
        Messages[] guard = EditorBase.getCache();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        Messages[] guardCopy = guard;

        for (CatalogItem current : item.getChildren()) {
            TreeNode4 body = current.getBody();
            if (body != null) {
                node.add(this.createNode(body));
            }

            if (guardCopy == null) {
                break;
            }
        }

        return node;
    }

    public Set<CatalogItem> getSelectedSet() {
        return this.selected;
    }

    public Report getReport() {
        return this.model;
    }

    /**
     * Flips membership, then empties the cache and applies collapseUserObjects again, so the
     * repaint reflects the new set.
     */
    public void toggleSelection(CatalogItem item) {
        Messages[] guard = EditorBase.getCache();
        if (this.selected.contains(item)) {
            this.selected.remove(item);
            if (guard == null) {
                this.selected.add(item);
            }
        } else {
            this.selected.add(item);
        }

        this.cache.clear();
        TreeHelper.collapseUserObjects(this, this.selected);
        this.repaint();
    }

    /**
     * Static accessors for code in the same package, returning the live fields.
     */
    static Report modelOf(SelectionTree tree) {
        return tree.model;
    }

    static Map<CatalogItem, CheckState> cacheOf(SelectionTree tree) {
        return tree.cache;
    }

    static Set<CatalogItem> selectedSetOf(SelectionTree tree) {
        return tree.selected;
    }
}
