/*
 * Shows the provider's root group as a Swing tree and rebuilds the whole tree in refreshTree. It
 * runs at construction, on each expand toggle and through refreshOf. A boolean kept per group or
 * item in expandedState picks how a subtree is built: either every flagged entry and visible
 * child, or a pruned form that keeps only selected items and the items leading to them.
 * nodesByItem maps items to their newest nodes so that old expansions and selected items can be
 * found again after a rebuild. Selection changes are passed on to the SelectionModel.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class GroupTree extends JTree {
    /**
     * Supplies the root group and holds item selection; the three selection methods here all hand
     * their work to it.
     */
    private final SelectionModel provider;
    /**
     * Holds the root node built by the latest refreshTree; toggleExpanded compares nodes against
     * it and refreshTree reads its expanded descendants.
     */
    private DefaultMutableTreeNode selectedNode;
    /**
     * Newest tree node built for each item. The map is never cleared, so it keeps entries from
     * earlier builds, and nodes that createFullItemNode registered but then dropped, until they
     * are overwritten.
     */
    private final Map<ClassNode, DefaultMutableTreeNode> nodesByItem = new HashMap();
    /**
     * Keyed by user object rather than node, so flags survive rebuilds. A missing group entry
     * counts as false and a missing item entry as true; true on a group or false on an item
     * switches that subtree to the pruned build.
     */
    private final Map<Object, Boolean> expandedState = new HashMap();
    /**
     * Shared by all instances and keyed by provider; toggleExpanded writes the root's flag here.
     */
    private static final Map<Object, Boolean> savedStates = new HashMap();

    public GroupTree(SelectionModel provider) {
        this.provider = provider;
        // Runs while selectedNode is still null, so the first build carries over no earlier
        // expansion.
        this.refreshTree();
        this.setCellRenderer(new GroupRenderer(this));
        this.setLargeModel(true);
        this.setSelectionRow(0);
    }

    /**
     * Builds the node for a group. Example: with no stored flag the group counts as false and
     * every flagged entry goes through createItemNode; once toggled to true, createFullGroupNode
     * keeps only entries that are selected or lead to a selected item.
     */
    private DefaultMutableTreeNode createGroupNode(TypeRegistry group) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
        Boolean expanded = this.expandedState.get(group);
        Messages[] guardCopy = guard;
        if (expanded == null) {
            expanded = false;
        }

        if (expanded) {
            return this.createFullGroupNode(group);
        } else {
            Iterator iterator = group.getFlaggedEntries().iterator();

            do {
                if (!iterator.hasNext()) {
                    return node;
                }

                ClassNode item = (ClassNode)iterator.next();
                DefaultMutableTreeNode itemNode = this.createItemNode(item);
                if (guardCopy == null) {
                    return itemNode;
                }

                if (itemNode != null) {
                    // Null comes only from an item built in pruned form that has nothing selected,
                    // so that item is left out.
                    node.add(itemNode);
                }
            } while(guardCopy != null);

            return node;
        }
    }

    /**
     * Builds one item's node. Items default to true, which gives the full subtree, with each
     * visible child registered in nodesByItem; a false entry hands the item to createFullItemNode
     * for the pruned form.
     */
    private DefaultMutableTreeNode createItemNode(ClassNode item) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        Boolean expanded = this.expandedState.get(item);
        Messages[] guardCopy = guard;
        if (expanded == null) {
            expanded = true;
        }

        if (!expanded) {
            return this.createFullItemNode(item);
        } else {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
            this.nodesByItem.put(item, node);
            Iterator iterator = item.getVisibleChildren().iterator();

            do {
                if (!iterator.hasNext()) {
                    return node;
                }

                ClassNode child = (ClassNode)iterator.next();
                DefaultMutableTreeNode childNode = this.createItemNode(child);
                if (guardCopy == null) {
                    return childNode;
                }

                if (childNode != null) {
                    node.add(childNode);
                }
            } while(guardCopy != null);

            return node;
        }
    }

    /**
     * Pruned counterpart of createGroupNode; the group node is kept even when no entry survives,
     * in which case it has no children.
     */
    private DefaultMutableTreeNode createFullGroupNode(TypeRegistry group) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
        Iterator iterator = group.getFlaggedEntries().iterator();

        DefaultMutableTreeNode itemNode;
        do {
            if (!iterator.hasNext()) {
                return node;
            }

            ClassNode item = (ClassNode)iterator.next();
            itemNode = this.createFullItemNode(item);
            if (guard == null) {
                return itemNode;
            }

            if (itemNode != null) {
                node.add(itemNode);
            }
        } while(guard != null);

        return node;
    }

    /**
     * Registers the node before its children are known, then keeps it only if the item is selected
     * or a child survived. Example: A with a selected leaf B and an unselected leaf C yields A
     * with only B under it; C returns null, and A would also return null if B were not selected.
     */
    private DefaultMutableTreeNode createFullItemNode(ClassNode item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        this.nodesByItem.put(item, node);
        Messages[] guard = TypeRegistry.getSharedArrays();
        Iterator iterator = item.getVisibleChildren().iterator();

        do {
            if (!iterator.hasNext()) {
                if (this.provider.isItemSelected(item)) {
                    return node;
                } else {
                    return node.isLeaf() ? null : node;
                }
            }

            ClassNode child = (ClassNode)iterator.next();
            DefaultMutableTreeNode childNode = this.createFullItemNode(child);
            if (guard == null) {
                return childNode.isLeaf() ? null : node;
            }

            if (childNode != null) {
                node.add(childNode);
            }
        } while(guard != null);

        return node;
    }

    /**
     * Flips the item's selection in the provider and then asks the provider to refresh; the tree
     * itself is not rebuilt here.
     */
    void toggleItem(ClassNode item) {
        Messages[] guard = TypeRegistry.getSharedArrays();
        if (this.provider.isItemSelected(item)) {
            this.provider.clearItem(item);
            if (guard == null) {
                this.provider.clearItem(item);
            }
        } else {
            this.provider.selectItem(item);
        }

        this.provider.refreshSelection();
    }

    /**
     * Passes straight to the provider; unlike toggleItem, no refreshSelection call follows.
     */
    public void selectItem(ClassNode item) {
        this.provider.selectItem(item);
    }

    public void deselectItem(ClassNode item) {
        this.provider.deselectItem(item);
    }

    /**
     * A missing entry takes the build default: true for items, false for groups.
     */
    void toggleExpanded(DefaultMutableTreeNode node) {
        // Read by user object, not node, because refreshTree creates fresh nodes on every build.
        Boolean expanded = this.expandedState.get(node.getUserObject());
        if (expanded == null) {
            expanded = node.getUserObject() instanceof ClassNode;
        }

        expanded = !expanded;
        this.expandedState.put(node.getUserObject(), expanded);
        // Only the root node's flag is also stored per provider.
        if (node == this.selectedNode) {
            savedStates.put(this.provider, expanded);
        }

        // A full rebuild is needed because the flag decides which child nodes exist, not only
        // whether they are shown.
        this.refreshTree();
    }

    // Rebuilds the tree, then re-expands the previously expanded nodes and the parents of the selected items.
    private void refreshTree() {
        Messages[] guard = TypeRegistry.getSharedArrays();
        ArrayList expandedContent = new ArrayList();
        Messages[] guardCopy = guard;
        ArrayList itemsToReveal;
        collect: {
            if (this.selectedNode != null) {
                // Expanded nodes of the old tree are gathered before it is replaced, since their
                // expansion is lost once the model gets a new root.
                Enumeration pathsToExpand = this.getExpandedDescendants(new TreePath(this.selectedNode.getPath()));

                while(pathsToExpand.hasMoreElements()) {
                    TreePath path = (TreePath)pathsToExpand.nextElement();
                    DefaultMutableTreeNode expandedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
                    itemsToReveal = expandedContent;
                    if (guardCopy == null) {
                        break collect;
                    }

                    itemsToReveal.add(expandedNode);
                    if (guardCopy == null) {
                        break;
                    }
                }
            }

            // The reveal list starts empty and then receives the provider's selected items.
            itemsToReveal = new ArrayList();
        }

        itemsToReveal.addAll(this.provider.getSelectedItems());
        // Built again from the provider's current root group, so the tree reflects its present
        // entries.
        this.selectedNode = this.createGroupNode(this.provider.getRootGroup());
        ((DefaultTreeModel)this.treeModel).setRoot(this.selectedNode);
        Iterator iterator = expandedContent.iterator();

        while(true) {
            if (iterator.hasNext()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)iterator.next();
                Object content = node.getUserObject();
                // Old nodes are matched to new ones by user object: items through nodesByItem, and
                // anything else, such as the group, maps to the new root.
                DefaultMutableTreeNode current = content instanceof ClassNode ? this.nodesByItem.get(content) : this.selectedNode;
                // Skips stale map entries and dropped pruned nodes that are not part of the new
                // tree.
                if (current != null && current.getRoot() == this.selectedNode) {
                    this.expandPath(new TreePath(current.getPath()));
                }
                if (guardCopy == null) {
                    break;
                }

                if (guardCopy != null) {
                    continue;
                }
            }

            iterator = itemsToReveal.iterator();
            break;
        }

        while(iterator.hasNext()) {
            ClassNode item = (ClassNode)iterator.next();

            try {
                // Expanding the parent makes the selected item's row visible; an item with no node
                // in the map, or a node with no parent, throws here and is skipped by the empty
                // catch.
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)this.nodesByItem.get(item).getParent();
                this.expandPath(new TreePath(parentNode.getPath()));
            } catch (Exception ex) {
            }

            if (guardCopy == null) {
                break;
            }
        }
    }

    public SelectionModel getProvider() {
        return this.provider;
    }

    /**
     * Static access to the provider for code in the same package.
     */
    static SelectionModel providerOf(GroupTree tree) {
        return tree.provider;
    }

    /**
     * Lets code in the same package force a full rebuild.
     */
    static void refreshOf(GroupTree tree) {
        tree.refreshTree();
    }

    /** The entry selected in the tree, or null when nothing or no entry is selected. */
    static ClassNode selectedEntryOf(GroupTree tree) {
        if (tree.getSelectionPath() == null) {
            return null;
        }
        Object selected = ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
        return selected instanceof ClassNode ? (ClassNode) selected : null;
    }
}
