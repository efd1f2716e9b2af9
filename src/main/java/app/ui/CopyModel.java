/*
 * Builds a Swing tree of the registry's visible classes beneath a hidden root. It renders each
 * class with a ticked or empty box depending on whether the shared NodeTree2 copy contains it. The
 * tree, its renderer and toggle all read and change that same copy object, so changes are visible
 * through getCopy.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/** Panel showing the class tree of a registry, each class checked when it is in the edited copy; clicks toggle it. */
public class CopyModel extends JPanel {

    private final NodeTree2 copy;
    private final DefaultTreeModel model;
    private final CheckTree tree;

    public CopyModel(NodeTree2 copy, boolean editable) {
        super(new BorderLayout());
        this.copy = copy;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // When the registry has no root entry, the tree stays empty apart from the hidden root.
        ClassNode rootEntry = copy.getOwner().getRootEntry();
        if (rootEntry != null) {
            addChildren(root, rootEntry);
        }
        this.model = new DefaultTreeModel(root);
        this.tree = new CheckTree(model, copy);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // A read-only panel disables the tree and attaches no selection listener, so clicks cannot
        // change the copy.
        tree.setEnabled(editable);
        if (editable) {
            tree.addTreeSelectionListener(new TreeSelectionHandler(this, (AccessMarker) null));
        }
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * Depth-first recursion that mirrors only getVisibleChildren, so hidden classes and their
     * whole subtrees are left out.
     */
    private static void addChildren(DefaultMutableTreeNode parent, ClassNode node) {
        for (ClassNode child : node.getVisibleChildren()) {
            DefaultMutableTreeNode item = new DefaultMutableTreeNode(child);
            parent.add(item);
            addChildren(item, child);
        }
    }

    public NodeTree2 getCopy() {
        return copy;
    }

    static CheckTree treeOf(CopyModel model) {
        return model.tree;
    }

    static DefaultTreeModel modelOf(CopyModel model) {
        return model.model;
    }

    /** Tree whose class nodes show a check mark when they are in the copy. */
    static class CheckTree extends JTree {

        private final NodeTree2 selection;

        CheckTree(DefaultTreeModel model, NodeTree2 selection) {
            super(model);
            this.selection = selection;
            setCellRenderer(new DefaultTreeCellRenderer() {
                @Override
                public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
                        boolean expanded, boolean leaf, int row, boolean focus) {
                    Object user = ((DefaultMutableTreeNode) value).getUserObject();
                    String text = String.valueOf(user);
                    if (user instanceof ClassNode) {
                        // Only ClassNode values get a box; any other user object is shown through
                        // String.valueOf.
                        text = (selection.contains((ClassNode) user) ? "\u2611 " : "\u2610 ") + ((ClassNode) user).getName();
                    }
                    return super.getTreeCellRendererComponent(t, text, sel, expanded, leaf, row, focus);
                }
            });
        }

        /**
         * Removal rebuilds the set rather than deleting in place. It gathers every other member,
         * compared by identity, into a new NodeTree2 with the same owner, then clears the shared
         * set and re-adds them. The object the panel and renderer hold therefore stays the same.
         */
        void toggle(ClassNode node) {
            if (selection.contains(node)) {
                NodeTree2 kept = new NodeTree2(selection.getOwner());
                for (ClassNode n : selection) {
                    if (n != node) kept.add(n);
                }
                selection.clear();
                selection.addAll(kept);
            } else {
                selection.add(node);
            }
        }
    }
}
