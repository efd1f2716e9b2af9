/*
 * Shows the page registry as a tree: a root labelled with ItemRegistry's display name, then
 * NamedEntry groups, then Item2 items nested through their own children. The constructor builds
 * the model first. buildItemNode records the node equal to the starting selection, and
 * expandSelection then uses it to open that item's branch. The renderer and selection listener
 * receive this panel and use the package-level static accessors to read the tree and replace the
 * selection.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ItemTreePanel3 extends JPanel {
    private final AppContext model;
    private Item2 selection;
    private final JTree tree;

    private DefaultMutableTreeNode selectedNode;

    /**
     * Package-private, so only classes in app.ui can create this panel.
     */
    ItemTreePanel3(AppContext model, Item2 selection) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.model = model;
        setBackground(Color.WHITE);
        this.selection = selection;
        tree = new JTree(buildTree());
        tree.expandRow(0);
        // Depends on selectedNode, which is set during buildTree. A null or unmatched selection
        // leaves only the root expanded.
        expandSelection();
        tree.setCellRenderer(new ItemTreeCellRenderer(this));
        tree.addTreeSelectionListener(new ItemTreeSelectionListener(this, null));
        tree.addTreeWillExpandListener(new app.ui.CollapseGuard());
        add(tree);
    }

    private void expandSelection() {
        if (selectedNode == null) {
            return;
        }

        DefaultMutableTreeNode target = selectedNode;

        // Example: an item with no children under group G cannot expand itself, so G's path is
        // opened, which shows the item.
        if (target.isLeaf()) {
            target = (DefaultMutableTreeNode) target.getParent();
        }

        TreePath path = new TreePath(target.getPath());
        tree.expandPath(path);
    }

    private DefaultMutableTreeNode buildTree() {
        DefaultMutableTreeNode root =
                new DefaultMutableTreeNode(ItemRegistry.DISPLAY_NAME);
        final Messages[] palettes = WindowUtils.getPalettes();

        for (NamedEntry entry :
                model.getPageRegistry().getGroups()) {

            if (palettes != null) {
                return root;
            }
            DefaultMutableTreeNode entryNode = buildGroupNode(entry);
            root.add(entryNode);
            if (palettes != null) {
                break;
            }
        }

        return root;
    }

    /**
     * Group nodes are never compared with the selection; only item nodes can become selectedNode.
     */
    private DefaultMutableTreeNode buildGroupNode(NamedEntry entry) {
        final Messages[] palettes = WindowUtils.getPalettes();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry);

        for (Item2 item : entry.getItems()) {
            if (palettes != null) {
                return node;
            }
            node.add(buildItemNode(item));
            if (palettes != null) {
                break;
            }
        }

        return node;
    }

    private DefaultMutableTreeNode buildItemNode(Item2 item) {
        final Messages[] palettes = WindowUtils.getPalettes();
        DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);

        // The match uses equals; if the same item appears under several groups, the last node
        // built is the one expanded.
        if (item.equals(selection)) {
            selectedNode = itemNode;
        }

        // Recursion depth follows the item nesting, with no limit or check for cycles.
        for (Item2 child : item.getChildren()) {
            if (palettes != null) {
                return itemNode;
            }
            itemNode.add(buildItemNode(child));
            if (palettes != null) {
                break;
            }
        }

        return itemNode;
    }

    /**
     * This may differ from the constructor argument once the selection listener has called
     * setSelection.
     */
    public Item2 getSelection() {
        return selection;
    }

    static Item2 selectionOf(ItemTreePanel3 panel) {
        return panel.selection;
    }

    static Item2 setSelection(ItemTreePanel3 panel, Item2 selection) {
        panel.selection = selection;
        return selection;
    }

    static JTree treeOf(ItemTreePanel3 panel) {
        return panel.tree;
    }
}
