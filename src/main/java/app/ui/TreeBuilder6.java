/*
 * Builds a Swing tree of the cycles among the registry's items. The constructor numbers the page
 * items plus each group node's primary link, builds an adjacency map from each item's incoming
 * links, runs CycleFinder, and keeps only the cycles that contain no root item. buildTree merges
 * those cycles into a LayoutNode prefix tree, closing each path back to its first item, and then
 * converts that tree into DefaultMutableTreeNode nodes. LayoutNode reads this builder's item list
 * through getItems to order children.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeBuilder6 {

    /**
     * Prefix for the extra node that reports the total cycle count when more cycles exist than
     * buildTree shows.
     */
    private static final String overflowLabel;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // Each char is XORed with 90 ^ mask(i); the length guard skips the do-while for an empty
        // array.
        if (chars.length > 0) do {
            chars[i] = (char) (chars[i] ^ (90 ^ mask(i)));
            i++;
        } while (i < chars.length);
        overflowLabel = new String(chars).intern();
    }

    /**
     * Positions in this list are the vertex numbers used in the adjacency map and by CycleFinder.
     */
    private final List<Item2> items;
    private final List<List<Item2>> components;
    private final ItemRegistry model;

    public TreeBuilder6(AppContext owner) {
        model = owner.getPageRegistry();
        String sc = GroupNode.getScope();
        // A new list, so the links appended below go into this builder's list only.
        items = new ArrayList<>(model.getAllItems());

        Map<Item2, Integer> nodeIndexMap
                = new HashMap<Item2, Integer>();
        // Stays -1 unless an early exit sets it; on the normal path it becomes items.size() once
        // the links are appended.
        int nodeCount = -1;
        for (int i = 0; i < items.size(); i++) {
            nodeIndexMap.put(items.get(i), i);
            if (sc != null) {
                nodeCount = i + 1;
                break;
            }
        }
        if (nodeCount < 0) {
            // the primary link of every group node is appended after the page items
            for (GroupNode grp : owner.getNodes()) {
                Item2 link = grp.getPrimaryLink();
                // The index is read before add, so it equals the link's position in the list.
                int linkIndex = items.size();
                items.add(link);
                if (sc != null) {
                    nodeCount = 1;
                    break;
                }
                nodeIndexMap.put(link, linkIndex);
            }
            if (nodeCount < 0) {
                nodeCount = items.size();
            }
        }
        Map<Integer, List<Integer>> adjMap = new HashMap<Integer, List<Integer>>();
        nodes:
        for (Item2 node : items) {
            List<Integer> edges = new ArrayList<Integer>();
            // The key is the item's index; each edge is the index of an item that links into it.
            adjMap.put(nodeIndexMap.get(node), edges);
            Map<Item2, ?> linkedSet = node.getIncomingLinks();
            for (Item2 linked : linkedSet.keySet()) {
                edges.add(nodeIndexMap.get(linked));
                if (sc != null) {
                    continue nodes;
                }
            }
            if (sc != null) {
                break;
            }
        }
        CycleFinder finder = new CycleFinder(nodeCount, adjMap);
        List<List<Integer>> allCycles = finder.findCycles();
        components = new ArrayList<>();
        // toItems returns null for a cycle containing a root item, and such cycles are dropped.
        for (List<Integer> cycle : allCycles) {
            List<Item2> component = toItems(cycle);
            if (component != null) {
                components.add(component);
            }
            if (sc != null) {
                break;
            }
        }
    }

    private List<Item2> toItems(List<Integer> indices) {
        String sc = GroupNode.getScope();
        List<Item2> itemList = new ArrayList<Item2>();
        for (int index : indices) {
            Item2 item = items.get(index);
            if (item.isRoot()) {
                return null;
            }
            itemList.add(item);
            if (sc != null) {
                break;
            }
        }
        return itemList;
    }

    public DefaultMutableTreeNode buildTree() {
        String sc = GroupNode.getScope();
        // The loop stops once cycleIdx exceeds 200, so at most 201 cycles (indices 0 to 200) are
        // merged.
        int maxTrees = 200;
        // Has a null item; its children become the top-level tree nodes.
        LayoutNode tmpRoot = new LayoutNode(this, null);
        for (int cycleIdx = 0; cycleIdx < components.size(); cycleIdx++) {
            if (cycleIdx > maxTrees && sc == null) {
                break;
            }
            List<Item2> cycle = components.get(cycleIdx);
            // Descending from the root makes shared prefixes reuse nodes: cycles [A,B] and [A,C]
            // both hang under one A node.
            LayoutNode parent = tmpRoot;
            for (Item2 item : cycle) {
                LayoutNode match = parent.findOrAddChild(item);
                parent = match;
                if (sc != null) {
                    break;
                }
            }
            if (sc != null) {
                break;
            }

            // close the cycle back to its first item
            if (cycle.size() > 1) {
                // A cycle [A,B,C] becomes the path A, B, C, A; a single-item cycle gets no closing
                // child.
                parent.findOrAddChild(cycle.get(0));
            }
        }

        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(model);

        for (LayoutNode child : tmpRoot.children) {
            root.add(buildNode(child));
            if (sc != null) {
                return root;
            }
        }

        if (components.size() > maxTrees) {
            // For example, with 250 cycles the label gets 250 appended.
            root.add(new DefaultMutableTreeNode(overflowLabel + components.size()));

        }
        return root;
    }

    private DefaultMutableTreeNode buildNode(LayoutNode tmpNode) {
        // Every node passed in came from findOrAddChild, so its parent is set; a top-level node's
        // parent is tmpRoot, whose item is null.
        final Item2 parentItem = tmpNode.parent.item;
        DefaultMutableTreeNode view;
        String sc = GroupNode.getScope();
        Item2 item = tmpNode.item;
        if (parentItem == null) {
            // top level
            view = new DefaultMutableTreeNode(item);
            if (sc != null) {
                view = TreeItem2.wrap(parentItem.findLink(item), item.toString());
            }
        } else {
            // nested item
            view = TreeItem2.wrap(parentItem.findLink(item), item.toString());
        }

        for (LayoutNode child : tmpNode.children) {
            if (sc != null) {
                return view;
            }
            view.add(buildNode(child));
        }

        return view;
    }

    static List<Item2> getItems(TreeBuilder6 builder) {
        return builder.items;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 26;
            case 1:
                return 93;
            case 2:
                return 97;
            case 3:
                return 47;
            case 4:
                return 80;
            case 5:
                return 118;
            default:
                return 69;
        }
    }

}
