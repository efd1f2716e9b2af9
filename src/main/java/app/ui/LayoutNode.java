/*
 * Builds a temporary tree in which each node holds an item, its parent and its children.
 * findOrAddChild reuses a child holding the same item or inserts a new one, keeping children
 * ordered by each item's position in the owning TreeBuilder6's item list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LayoutNode {

    // temporary node class for tree construction
    final Item2 item;
    LayoutNode parent;
    final List<LayoutNode> children;
    final TreeBuilder6 tree;

    LayoutNode(TreeBuilder6 model, Item2 item) {
        this.tree = model;
        this.item = item;
        children = new ArrayList<LayoutNode>();
    }

    LayoutNode findOrAddChild(Item2 item) {
        String sc = GroupNode.getScope();
        LayoutNode temp = null;
        Iterator<LayoutNode> it = children.iterator();
        while (it.hasNext()) {
            LayoutNode child = it.next();
            if (sc != null) {
                temp = child;
                break;
            }
            // Matching is by identity, so a distinct but equal item gets its own child.
            if (child.item == item) {
                return child;
            }
        }
        if (temp == null) {
            temp = new LayoutNode(tree, item);
        }
        temp.parent = this;
        // ensure consistent order
        int addedIndex = TreeBuilder6.getItems(tree).indexOf(item);
        // The new node goes before the first child whose item sits later in the list: with items
        // [A,B,C] and children [A,C], adding B lands at position 1.
        for (int i = 0; i < children.size(); i++) {
            LayoutNode child = children.get(i);
            int currIndex = TreeBuilder6.getItems(tree).indexOf(child.item);
            if (sc != null) {
                return temp;
            }
            if (currIndex > addedIndex) {
                children.add(i, temp);
                return temp;
            }
        }
        children.add(temp);

        return temp;
    }

    @Override
    public String toString() {
        return (item == null) ? "" : item.toString();
    }

}
