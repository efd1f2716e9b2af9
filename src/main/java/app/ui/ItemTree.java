/*
 * Shows the provider's root group as a Swing tree. Its item hierarchy is captured once, at
 * construction, into childrenMap, keyed by the root item's key for the top level and by each
 * ClassNode below that. The constructor fills the map and then calls buildTree, which builds the
 * nodes from it and takes the starting expansion flag from savedStates, defaultExpanded or the
 * provider's force setting. When the flag is true, selected items are added to the selection and
 * scrolled into view. When it is false, refreshNode rebuilds the root's children and leaves out
 * items the provider reports as not visible.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ItemTree extends JTree {
    /**
     * Wraps the root group; its key labels the top-level list in childrenMap, and refreshNode
     * falls back to that list for nodes that do not hold a ClassNode.
     */
    private final RootItem rootItem;
    /**
     * Child lists keyed by the root key or by item, filled only during construction; the node
     * builders read this map instead of asking the items again.
     */
    private final Map<Object, List<ClassNode>> childrenMap;
    /**
     * Lookup key into savedStates; when it is null the lookup is skipped.
     */
    private final Object key;
    private final TypeRegistry source;
    private DefaultMutableTreeNode rootNode;
    private final SelectionModel provider;
    private final Map<ClassNode, DefaultMutableTreeNode> nodesByItem = new HashMap();
    /**
     * Flag recorded per tree node by buildTree and createNode.
     */
    private final Map<DefaultMutableTreeNode, Boolean> expandedState = new HashMap();
    private static final Map<Object, Boolean> savedStates = new HashMap();
    /**
     * Starting flag used when no saved state applies.
     */
    private static boolean defaultExpanded = true;

    ItemTree(Object key, SelectionModel provider) {
        this.key = key;
        this.source = provider.getRootGroup();
        this.provider = provider;
        this.rootItem = new RootItem(provider.getRootGroup());
        this.childrenMap = new HashMap();
        this.registerChildren(this.rootItem, this.source.getFlaggedEntries());
        // Must come after registration, because the node builders call iterator() on childrenMap
        // entries and would throw on a missing one.
        this.buildTree();
    }

    /**
     * Records the top-level list under the root key, then walks each entry's visible children
     * depth-first, so every reachable item gets its own entry.
     */
    private void registerChildren(RootItem root, List<ClassNode> children) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        this.childrenMap.put(root.getKey(), children);
        Messages[] guardCopy = guard;
        Iterator iterator = children.iterator();

        do {
            if (!iterator.hasNext()) {
                return;
            }

            ClassNode item = (ClassNode)iterator.next();
            this.registerItemChildren(item, item.getVisibleChildren());
        } while(guardCopy != null);

    }

    private void registerItemChildren(ClassNode item, List<ClassNode> children) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        this.childrenMap.put(item, children);
        Iterator iterator = children.iterator();
        Messages[] guardCopy = guard;

        do {
            if (!iterator.hasNext()) {
                return;
            }

            ClassNode child = (ClassNode)iterator.next();
            this.registerItemChildren(child, child.getVisibleChildren());
        } while(guardCopy != null);

    }

    private void buildTree() {
        Messages[] guard = TypeRegistry.getSharedArrays();
        this.rootNode = this.createRootNode(this.rootItem);
        ((DefaultTreeModel)this.treeModel).setRoot(this.rootNode);
        this.setCellRenderer(new ItemCellRenderer(this));
        // Example: a value found in savedStates under a non-null key wins over defaultExpanded,
        // but isForceExpanded overrides both and makes the flag true.
        Boolean expanded = this.key == null ? null : savedStates.get(this.key);
        if (expanded == null) {
            expanded = defaultExpanded;
        }

        if (this.provider.isForceExpanded()) {
            expanded = true;
        }

        this.expandedState.put(this.rootNode, expanded);
        Messages[] guardCopy;
        Iterator iterator;
        ClassNode item;
        // With the flag true, the full tree from createRootNode stays and each selected item is
        // selected and scrolled to, which also expands its ancestors; the false branch prunes the
        // tree through refreshNode instead.
        if (expanded) {
            guardCopy = guard;
            iterator = this.provider.getSelectedItems().iterator();

            do {
                if (!iterator.hasNext()) {
                    if (guardCopy == null) {
                        this.refreshNode(this.rootNode, expanded);
                    }
                    break;
                }

                item = (ClassNode)iterator.next();
                this.scrollToItem(item);
                if (guardCopy == null) {
                    return;
                }
            } while(guardCopy != null);

        } else {
            this.refreshNode(this.rootNode, expanded);
        }

        this.setLargeModel(true);
        this.setSelectionRow(0);
    }

    /**
     * Builds the full tree from childrenMap with no visibility filter.
     */
    private DefaultMutableTreeNode createRootNode(RootItem root) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(root);

        // Exceptions from getItem or the map are swallowed, which leaves the root unmapped.
        try {
            this.nodesByItem.put(root.getItem(), node);
        } catch (Exception ex) {
        }

        Iterator iterator = ((List)this.childrenMap.get(root.getKey())).iterator();

        while(iterator.hasNext()) {
            ClassNode item = (ClassNode)iterator.next();
            if (guard == null) {
                return node;
            }

            node.add(this.createItemNode(item));
            if (guard == null) {
                break;
            }
        }

        return node;
    }

    private DefaultMutableTreeNode createItemNode(ClassNode item) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        this.nodesByItem.put(item, node);
        // Relies on every item having been registered; an item missing from childrenMap makes this
        // line throw.
        Iterator iterator = ((List)this.childrenMap.get(item)).iterator();
        Messages[] guardCopy = guard;

        while(iterator.hasNext()) {
            ClassNode child = (ClassNode)iterator.next();
            if (guardCopy == null) {
                return node;
            }

            node.add(this.createItemNode(child));
            if (guardCopy == null) {
                break;
            }
        }

        return node;
    }

    /**
     * Does nothing for items with no node. scrollPathToVisible expands the path's ancestors, and
     * addSelectionPath adds to the current selection rather than replacing it.
     */
    private void scrollToItem(ClassNode item) {
        DefaultMutableTreeNode node = this.nodesByItem.get(item);
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            this.addSelectionPath(path);
            this.scrollPathToVisible(path);
        }
    }

    /**
     * A selected item is cleared; any other item is selected.
     */
    void toggleItem(ClassNode item) {
        // Unlike GroupTree.toggleItem, no refreshSelection call follows.
        if (this.provider.isItemSelected(item)) {
            this.provider.clearItem(item);
        } else {
            this.provider.selectItem(item);
        }
    }

    /**
     * Rebuilds one node's children from childrenMap using the given flag; a missing or empty child
     * list leaves the node untouched. Otherwise the old children are dropped, the createNode
     * results are added, the model is told the tree changed from the root down, selected items are
     * scrolled to, and then the node itself is scrolled into view.
     */
    private void refreshNode(DefaultMutableTreeNode node, Boolean expanded) {
        Messages[] guard = TypeRegistry.getSharedArrays();

        try {
            List children;
            try {
                // A RootItem user object fails this cast and reaches the fallback below.
                ClassNode item = (ClassNode)node.getUserObject();
                children = (List)this.childrenMap.get(item);
            } catch (Exception ex) {
                // falls back to the children of the root item
                children = (List)this.childrenMap.get(this.rootItem.getKey());
            }

            Messages[] guardCopy;
            Iterator iterator;
            ClassNode item;
            if (children != null && !children.isEmpty()) {
                node.removeAllChildren();
                iterator = children.iterator();

                while(iterator.hasNext()) {
                    item = (ClassNode)iterator.next();
                    DefaultMutableTreeNode child = this.createNode(item, expanded);
                    if (guard == null) {
                        return;
                    }

                    try {
                        if (child != null) {
                            node.add(child);
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }

                    if (guard == null) {
                        break;
                    }
                }

                ((DefaultTreeModel)this.treeModel).nodeStructureChanged(this.rootNode);
                // Selection and scrolling come after the structure change, so the nodes looked up
                // in nodesByItem are the ones now in the model.
                iterator = this.provider.getSelectedItems().iterator();
                guardCopy = guard;

                while(true) {
                    if (iterator.hasNext()) {
                        item = (ClassNode)iterator.next();

                        try {
                            this.scrollToItem(item);
                        } catch (Exception ex) {
                            throw wrapException(ex);
                        }

                        if (guard == null) {
                            break;
                        }

                        if (guardCopy != null) {
                            continue;
                        }
                    }

                    this.scrollPathToVisible(new TreePath(node.getPath()));
                    break;
                }

            }
        } catch (Exception ex) {
            // any failure while rebuilding leaves the node as it is
        }
    }

    /**
     * Builds an item subtree and registers its nodes. With the flag false, an item the provider
     * reports as not visible returns null and takes its whole subtree with it, visible descendants
     * included; for example, a hidden A with a visible child B gives no node for either. With the
     * flag true, nothing is filtered.
     */
    private DefaultMutableTreeNode createNode(ClassNode item, Boolean expanded) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        if (!expanded && !this.provider.isItemVisible(item)) {
            return null;
        } else {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
            this.nodesByItem.put(item, node);
            this.expandedState.put(node, expanded);
            Iterator iterator = ((List)this.childrenMap.get(item)).iterator();
            Messages[] guardCopy = guard;

            while(iterator.hasNext()) {
                ClassNode child = (ClassNode)iterator.next();
                DefaultMutableTreeNode childNode = this.createNode(child, expanded);
                if (guardCopy == null) {
                    return childNode;
                }

                if (childNode != null) {
                    node.add(childNode);
                }

                if (guardCopy == null) {
                    break;
                }
            }

            return node;
        }
    }

    /**
     * Static access to the provider for code in the same package.
     */
    static SelectionModel providerOf(ItemTree tree) {
        return tree.provider;
    }

    /**
     * Returns its argument unchanged; the throws in refreshNode that use it end in that method's
     * outer catch.
     */
    private static Exception wrapException(Exception ex) {
        return ex;
    }
}
