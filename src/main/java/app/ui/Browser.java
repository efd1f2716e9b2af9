/*
 * Shows the registry as a tree, with the registry at the root, one node per group below it, and
 * each group's items nested by their children. Static helpers flatten a group or an item into its
 * leaf items. The selection set is handed out as the live set, not as a copy.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree of the project's pages and items (the page registry at the root, its pages, their items) with a
 * set of selected items; a page or item node stands for the leaf items below it.
 */
public class Browser extends JTree {
    private final ItemRegistry registry;
    private final Set<Item2> selection = new HashSet<>();

    public Browser(ItemRegistry registry) {
        // The tree model is built before the registry field is set, so buildRoot works only from
        // its argument.
        super(buildRoot(registry));
        this.registry = registry;
        setCellRenderer(new TreeNodeRenderer9(this));
        addMouseListener(new TreeContextMenu(this));
    }

    private static DefaultMutableTreeNode buildRoot(ItemRegistry registry) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(registry);
        for (NamedEntry page : registry.getGroups()) {
            DefaultMutableTreeNode pageNode = new DefaultMutableTreeNode(page);
            for (Item2 item : page.getItems()) {
                pageNode.add(buildItemNode(item));
            }
            root.add(pageNode);
        }
        return root;
    }

    private static DefaultMutableTreeNode buildItemNode(Item2 item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        if (item.hasChildren()) {
            for (Item2 child : item.getChildren()) {
                node.add(buildItemNode(child));
            }
        }
        return node;
    }

    /**
     * Depth-first: an item with children adds only its descendant leaves, never itself, and a leaf
     * adds itself; a group holding A (with children B and C) and D yields B, C, D.
     */
    private static void collectLeaves(Item2 item, Collection<Item2> into) {
        if (item.hasChildren()) {
            for (Item2 child : item.getChildren()) {
                collectLeaves(child, into);
            }
            return;
        }
        into.add(item);
    }

    /**
     * Collects the leaves of every group in registry order; because the result is a list, an item
     * reached twice appears twice.
     */
    static Collection<Item2> graphItems(Browser browser) {
        List<Item2> items = new ArrayList<>();
        for (NamedEntry page : browser.registry.getGroups()) {
            items.addAll(itemsFor(browser, page));
        }
        return items;
    }

    /**
     * Returns the browser's own set, so a caller that adds or removes items changes the selection
     * itself.
     */
    static Set<Item2> selectedItems(Browser browser) {
        return browser.selection;
    }

    static Collection<Item2> itemsFor(Browser browser, NamedEntry page) {
        List<Item2> items = new ArrayList<>();
        for (Item2 item : page.getItems()) {
            collectLeaves(item, items);
        }
        return items;
    }

    /**
     * The browser argument is not read here; a leaf item yields a one-element list.
     */
    static Collection<Item2> itemsFor(Browser browser, Item2 item) {
        List<Item2> items = new ArrayList<>();
        collectLeaves(item, items);
        return items;
    }
}
