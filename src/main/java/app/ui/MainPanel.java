/*
 * Shows one category of the session as a tree in a DefaultTreeModel: the root holds the category's
 * LayerList, each child holds an entry, and each grandchild holds a ClassNode of that entry's
 * schema. reload rebuilds the whole model, then calls setValue so the tree opens to the remembered
 * depth again. A double click goes to rename, which sets the new name and marks the session and
 * window dirty. It records the rename as its own undo group, whose undo and redo steps reset the
 * name and refresh the same node.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main part of the {@link MainWindow}: the entries of one category of the session as a tree (the category's
 * entries, each with the classes of its schema). The window's level box sets how deep the tree is opened. Unless the
 * window is read-only, a double click on an entry renames it; renames go into the window's undo history.
 */
class MainPanel extends JPanel {
    private final AppContext context;
    private final MainWindow window;
    private final UndoHistory history;
    private final Category2 category;
    private final JFrame frame;
    private final DefaultTreeModel model;
    private final JTree tree;
    /**
     * Depth kept between calls, so that reload can open a rebuilt tree as deep as before; it
     * starts at 1, showing the entries but not their classes.
     */
    private int level = 1;

    MainPanel(AppContext context, MainWindow window, UndoHistory history, Category2 category, JFrame frame) {
        super(new BorderLayout());
        this.context = context;
        this.window = window;
        this.history = history;
        this.category = category;
        this.frame = frame;
        // Placeholder root only; reload at the end of the constructor replaces it with the real
        // content.
        model = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree = new JTree(model);
        tree.setRootVisible(true);
        tree.setCellRenderer(new EntryRenderer());
        // Read once, when the panel is built: in a read-only window no mouse listener is added, so
        // double clicks do nothing.
        if (!MainWindow.isReadOnly(window)) {
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        // Null when the click falls on no row, for example below the last one.
                        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                        if (path != null) {
                            rename((DefaultMutableTreeNode) path.getLastPathComponent());
                        }
                    }
                }
            });
        }
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // Must come after the tree is set up and added, since it fills the model and expands rows
        // of this tree.
        reload();
    }

    /** Builds the tree again from the session's entries of the category. */
    void reload() {
        LayerList layers = context.getChannel(category);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(layers);
        for (Item entry : layers.getEntriesWithDefault()) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry);
            for (ClassNode member : entry.getSchema()) {
                // Class nodes are made with children not allowed, so they stay leaves; only entry
                // nodes get children.
                node.add(new DefaultMutableTreeNode(member, false));
            }
            root.add(node);
        }
        // Replacing the root drops the tree's expansion state, which is why setValue runs right
        // after.
        model.setRoot(root);
        setValue(level);
    }

    /** Opens the tree down to the given depth (1: the entries) and closes everything below. */
    public void setValue(int value) {
        // Negative depths are taken as 0.
        level = Math.max(0, value);
        // Walks bottom-up, so collapsing a row does not shift the indices of rows still to be
        // visited. Row 0, the root, is never collapsed here, so a depth of 0 leaves the root's
        // state as it was.
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        Enumeration<?> nodes = root.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // Nodes above the depth that have children get expanded. For example, with depth 2 the
            // root (level 0) and each entry with classes (level 1) are expanded, so classes show
            // and nothing lies deeper.
            if (node.getLevel() < level && !node.isLeaf()) {
                tree.expandPath(new TreePath(node.getPath()));
            }
        }
    }

    private void rename(DefaultMutableTreeNode node) {
        // Only entry nodes are renamed; a click on the root (the LayerList) or on a class leaf
        // does nothing.
        if (!(node.getUserObject() instanceof Item)) {
            return;
        }
        final Item entry = (Item) node.getUserObject();
        final String oldName = entry.getName();
        // The input box starts with the current name; its title is the window's title.
        Object answer = JOptionPane.showInputDialog(frame, null, MainWindow.getTitle(window),
                JOptionPane.QUESTION_MESSAGE, null, null, oldName);
        // Null means the dialog was cancelled.
        if (answer == null) {
            return;
        }
        final String newName = answer.toString().trim();
        // A blank answer, an unchanged name, or an entry that had no name ends the rename with no
        // change and no undo step.
        if (newName.isEmpty() || newName.equals(oldName) || oldName == null) {
            return;
        }
        final DefaultMutableTreeNode changed = node;
        entry.setName(newName);
        // The entry is read back after setting. If it did not keep exactly the new name, nothing
        // is marked dirty or recorded, so undo history never holds a rename that did not happen.
        if (!newName.equals(entry.getName())) {
            return;
        }
        context.markDirty();
        MainWindow.markDirty(window);
        model.nodeChanged(changed);
        // A fresh group makes this rename a single undo unit, separate from whatever was recorded
        // before.
        history.newGroup();
        // The step captures the entry, both names and the node. Undo and redo set the name, mark
        // only the session dirty, and refresh that node's row.
        history.add(new UndoStep() {
            @Override
            public void undo() {
                entry.setName(oldName);
                context.markDirty();
                model.nodeChanged(changed);
            }

            @Override
            public void redo() {
                entry.setName(newName);
                context.markDirty();
                model.nodeChanged(changed);
            }
        });
    }

    /** Shows entries by name (their full text is built from the session's texts). */
    private static final class EntryRenderer extends DefaultTreeCellRenderer {
        /**
         * The tree's default text is the node's toString, so here entries and classes are replaced
         * by their getName. Any other user object, such as the root's LayerList, is passed on and
         * shown by its own toString.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean focused) {
            Object shown = value;
            if (value instanceof DefaultMutableTreeNode) {
                Object user = ((DefaultMutableTreeNode) value).getUserObject();
                if (user instanceof Item) {
                    shown = ((Item) user).getName();
                } else if (user instanceof ClassNode) {
                    shown = ((ClassNode) user).getName();
                } else {
                    shown = user;
                }
            }
            return super.getTreeCellRendererComponent(tree, shown, selected, expanded, leaf, row, focused);
        }
    }
}
