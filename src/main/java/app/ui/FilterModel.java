/*
 * Mirrors a schema's class hierarchy as a JTree with a hidden root, built once in the constructor
 * from the visible children of the root entry. Each class is shown with a mark telling whether it
 * is in the chosen set, and the renderer reads the set again on every paint. The set is the
 * caller's own object. When the panel is editable, a click on a class row adds the class to it or
 * removes it, then repaints that row. When it is not editable, the tree is disabled and no click
 * handler is installed.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Panel showing the class tree of a schema's registry, each class checked when it is in the chosen set; clicks toggle it. */
public class FilterModel extends JPanel {

    private final NodeTree2 schema;
    private final Set<Object> chosen;
    private final DefaultTreeModel model;
    private final JTree tree;

    @SuppressWarnings("unchecked")
    public FilterModel(NodeTree2 schema, Set<?> chosen, boolean editable) {
        super(new BorderLayout());
        this.schema = schema;
        // The unchecked cast lets toggles add ClassNode objects to a set of any declared element
        // type; the caller holds the same set and sees every change.
        this.chosen = (Set<Object>) chosen;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        ClassNode rootEntry = schema.getOwner().getRootEntry();
        // With no root entry the tree has no rows.
        if (rootEntry != null) {
            addChildren(root, rootEntry);
        }
        this.model = new DefaultTreeModel(root);
        this.tree = new JTree(model);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setEnabled(editable);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
                    boolean expanded, boolean leaf, int row, boolean focus) {
                Object user = ((DefaultMutableTreeNode) value).getUserObject();
                String text = String.valueOf(user);
                if (user instanceof ClassNode) {
                    text = (FilterModel.this.chosen.contains(user) ? "\u2611 " : "\u2610 ") + ((ClassNode) user).getName();
                }
                return super.getTreeCellRendererComponent(t, text, sel, expanded, leaf, row, focus);
            }
        });
        if (editable) {
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        toggle(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
                        // The renderer's text depends on the set, so the changed row must be told
                        // to repaint.
                        model.nodeChanged((DefaultMutableTreeNode) path.getLastPathComponent());
                    }
                }
            });
        }
        add(tree, BorderLayout.CENTER);
    }

    /**
     * Depth-first: each visible child becomes a node under its parent's node before its own
     * children are added.
     */
    private static void addChildren(DefaultMutableTreeNode parent, ClassNode node) {
        for (ClassNode child : node.getVisibleChildren()) {
            DefaultMutableTreeNode item = new DefaultMutableTreeNode(child);
            parent.add(item);
            addChildren(item, child);
        }
    }

    private void toggle(Object node) {
        if (!(node instanceof ClassNode)) {
            return;
        }
        // remove returns false when the class was absent, so this one step both unchooses a chosen
        // class and chooses an unchosen one.
        if (!chosen.remove(node)) {
            chosen.add(node);
        }
    }

    public NodeTree2 getSchema() {
        return schema;
    }

    public JTree getTree() {
        return tree;
    }
}
