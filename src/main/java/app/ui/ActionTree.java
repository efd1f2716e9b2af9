/*
 * Builds the command tree step by step with a stack of open nodes. addSection resets the stack to
 * the root and opens a section, addGroup nests a group, endGroup closes the innermost one, and
 * addAction and addToolAction attach leaves to the innermost open node. createView reloads the
 * model and places the tree under an optional enlarged heading. A double-click or Enter calls run,
 * which fires an enabled leaf's action with the tree as source, the label as command and the
 * event's modifiers.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// The project's command overview: sections and nested groups of labelled actions, shown as a tree.
// A leaf runs its action when it is double-clicked or Enter is pressed on it.
class ActionTree {
    private final AppContext project;
    /**
     * The root is hidden by the constructor, so sections show as the top-level rows.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    /**
     * Nodes still open for additions, innermost on top. The root is pushed in the constructor and
     * never popped, so peek never comes back empty.
     */
    private final Deque<DefaultMutableTreeNode> open = new ArrayDeque<>();
    private final JTree tree = new JTree(model);

    // One leaf of the tree: the label shown and the action it runs.
    static final class Entry {
        final String label;
        final Action action;
        final Report tool;

        Entry(String label, Action action, Report tool) {
            this.label = label;
            this.action = action;
            this.tool = tool;
        }

        @Override
        public String toString() {
            return label == null ? "" : label;
        }
    }

    ActionTree(AppContext project) {
        this.project = project;
        // Pushing the root first means actions or groups added before any section go directly
        // under the root.
        open.push(root);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new EntryRenderer());
        // The tree is registered with the tool tip manager so that the tips the renderer sets on
        // tool entries are actually shown.
        javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        // getPathForLocation is null off the rows, so clicks on empty space are
                        // ignored. Double-clicks on sections or groups reach run but do nothing
                        // there.
                        run(path, e.getModifiersEx());
                    }
                }
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && tree.getSelectionPath() != null) {
                    run(tree.getSelectionPath(), e.getModifiersEx());
                }
            }
        });
    }

    AppContext getProject() {
        return project;
    }

    // Starts a new top-level section; whatever groups were open are closed.
    void addSection(String key, String label) {
        // Example: after addSection, addGroup and addGroup, the stack holds root, section, group
        // and group. This loop pops back to the root before the new section is opened.
        while (open.size() > 1) {
            open.pop();
        }
        // When the label is null, the key is shown instead.
        DefaultMutableTreeNode section = new DefaultMutableTreeNode(label == null ? key : label);
        root.add(section);
        open.push(section);
    }

    // Opens a group inside the current section or group.
    void addGroup(String label) {
        DefaultMutableTreeNode group = new DefaultMutableTreeNode(label);
        open.peek().add(group);
        open.push(group);
    }

    // Closes the innermost open section or group.
    void endGroup() {
        // The size check keeps the root on the stack, so surplus endGroup calls have no effect.
        if (open.size() > 1) {
            open.pop();
        }
    }

    void addAction(String label, Action action) {
        // The node is created with children disallowed, so adding anything under this leaf throws
        // IllegalStateException.
        open.peek().add(new DefaultMutableTreeNode(new Entry(label, action, null), false));
    }

    void addToolAction(String label, Action action, Report tool) {
        open.peek().add(new DefaultMutableTreeNode(new Entry(label, action, tool), false));
    }

    JTree getTree() {
        return tree;
    }

    // The component to show: the title above the tree.
    JComponent createView(String title) {
        // Adding to DefaultMutableTreeNode fires no model events, so reload is needed for nodes
        // added since the tree was built to appear.
        model.reload();
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        tree.setBackground(Color.WHITE);
        if (title != null && !title.isEmpty()) {
            JLabel heading = new JLabel(title);
            // The heading font is scaled to one and a half times its size, e.g. 12 pt becomes 18
            // pt, with 10 pixels of space below.
            heading.setFont(heading.getFont().deriveFont(heading.getFont().getSize2D() * 1.5f));
            heading.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
            panel.add(heading, BorderLayout.NORTH);
        }
        panel.add(tree, BorderLayout.CENTER);
        return panel;
    }

    void expandAll() {
        // getRowCount grows as rows expand, so the loop also reaches nested rows and ends with the
        // whole tree open.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    private void run(TreePath path, int modifiers) {
        Object node = path.getLastPathComponent();
        if (!(node instanceof DefaultMutableTreeNode)) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) node).getUserObject();
        if (value instanceof Entry) {
            Entry entry = (Entry) value;
            // Leaves with no action or a disabled action ignore activation, which matches the grey
            // drawing in the renderer.
            if (entry.action != null && entry.action.isEnabled()) {
                entry.action.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED,
                        entry.label, modifiers));
            }
        }
    }

    // Leaves are drawn like links, greyed out when their action is disabled; sections and groups in bold.
    private static final class EntryRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // The superclass sets the text from the node's toString and the selection colours; the
            // icon is then removed so rows show text only.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            setIcon(null);
            Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
            if (item instanceof Entry) {
                Entry entry = (Entry) item;
                boolean enabled = entry.action != null && entry.action.isEnabled();
                setFont(tree.getFont().deriveFont(java.awt.Font.PLAIN));
                // Only unselected rows are recoloured, so the selection's own foreground stays in
                // place.
                if (!selected) {
                    setForeground(enabled ? Color.BLUE.darker() : Color.GRAY);
                }
                if (entry.tool != null) {
                    // An entry with a tool shows that tool's toString as its tip. Other rows clear
                    // the tip, because the renderer component is reused for every row.
                    setToolTipText(entry.tool.toString());
                } else {
                    setToolTipText(null);
                }
            } else {
                setFont(tree.getFont().deriveFont(java.awt.Font.BOLD));
                setToolTipText(null);
            }
            return this;
        }
    }
}
