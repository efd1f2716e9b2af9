/*
 * Builds a Swing tree mirroring the page registry: the root holds the registry, it has one child
 * per group, and each group holds its unlocked items with their descendants.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeBuilder5 {

    public static DefaultMutableTreeNode createTree(AppContext project) {
        return createRootNode(project.getPageRegistry());
   }

    private static DefaultMutableTreeNode createRootNode(ItemRegistry root) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(root);
        for (NamedEntry section : root.getGroups())
            node.add(createSectionNode(section));
        return node;
    }

    private static MutableTreeNode createSectionNode(NamedEntry section) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(section);
        // Locked items at group level are left out together with their whole subtree.
        for (Item2 item : section.getItems())
            if (item.isNotLocked())
                node.add(createItemNode(item));
        return node;
    }

    private static MutableTreeNode createItemNode(Item2 item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        // A child is added whatever its own lock state, so a locked child shows as a leaf and only
        // its own children are hidden.
        if (item.hasChildren() && item.isNotLocked())
            for (Item2 child : item.getChildren())
                node.add(createItemNode(child));
        return node;
   }
}
