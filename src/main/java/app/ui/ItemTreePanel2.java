/*
 * Builds a one-level JTree whose root node is labelled with ItemRegistry.DISPLAY_NAME and holds
 * one child node per item, and keeps the panel's own set of chosen items plus a current item.
 * Drawing, selection events and expand requests are handed to TreeNodeRenderer4,
 * TreeSelectionHandler4 and CollapseGuard. Each of these gets the panel itself, and the
 * package-level static accessors below let such helpers read and change the panel's private state.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** A check tree of items under one root: clicking an item toggles it, clicking the root toggles them all. */
public class ItemTreePanel2 extends JPanel {
    private final List<Item2> items;
    private final JTree tree;
    private final Set<Item2> selected;
    private Item2 current;

    public ItemTreePanel2(List<Item2> items, Collection<Item2> selected) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.items = items;
        setBackground(Color.WHITE);
        // The chosen items are copied, so toggling in the tree never changes the caller's
        // collection; read the result back through getSelected().
        this.selected = new HashSet<>(selected);
        // buildTree reads the items field, so it must run after that field is set above.
        tree = new JTree(buildTree());
        // Row 0 is the root; expanding it at start shows every item without a click.
        tree.expandRow(0);
        tree.setCellRenderer(new TreeNodeRenderer4(this));
        tree.addTreeSelectionListener(new TreeSelectionHandler4(this, null));
        tree.addTreeWillExpandListener(new CollapseGuard());
        add(tree);
    }

    /**
     * Returns the live set the panel edits, not a copy.
     */
    public Set<Item2> getSelected() {
        return selected;
    }

    private DefaultMutableTreeNode buildTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(ItemRegistry.DISPLAY_NAME);
        for (Item2 item : items) {
            root.add(new DefaultMutableTreeNode(item));
        }
        return root;
    }

    static Set<Item2> selectedOf(ItemTreePanel2 panel) {
        return panel.selected;
    }

    static Item2 setCurrent(ItemTreePanel2 panel, Item2 item) {
        // Returns the item just stored, so a caller can assign and use it in one expression.
        return panel.current = item;
    }

    static Item2 currentOf(ItemTreePanel2 panel) {
        return panel.current;
    }

    static List<Item2> itemsOf(ItemTreePanel2 panel) {
        return panel.items;
    }

    static JTree treeOf(ItemTreePanel2 panel) {
        return panel.tree;
    }
}
