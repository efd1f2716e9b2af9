package app.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * One tab of a {@link MainFrame2}: the tree of a record's details and of the named selections shown with it.
 */
class ProjectPanel extends JPanel {

    private final ViewActions actions;
    private final Record record;
    private final JTree tree;
    private final Set<ProjectItem> shownItems = new LinkedHashSet<>();
    private final Font baseFont;
    private List<String> snapshot;
    private int level = 1;

    ProjectPanel(ViewActions actions, Record record) {
        super(new BorderLayout());
        this.actions = actions;
        this.record = record;
        this.tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode(record)));
        this.baseFont = tree.getFont();
        this.snapshot = describe();
        JPopupMenu popup = new JPopupMenu();
        if (actions.expandAction != null) {
            popup.add(actions.expandAction);
        }
        if (actions.collapseAction != null) {
            popup.add(actions.collapseAction);
        }
        if (actions.refreshAction != null) {
            popup.add(actions.refreshAction);
        }
        if (popup.getComponentCount() > 0) {
            tree.setComponentPopupMenu(popup);
        }
        add(new JScrollPane(tree), BorderLayout.CENTER);
        refresh();
    }

    boolean isDirty() {
        return !describe().equals(snapshot);
    }

    void markSaved() {
        snapshot = describe();
    }

    void applyLevel(int level) {
        this.level = Math.max(0, level);
        expandToLevel();
    }

    void addItem(ProjectItem item) {
        if (item != null && shownItems.add(item)) {
            refresh();
        }
    }

    void removeItem(ProjectItem item) {
        if (shownItems.remove(item)) {
            refresh();
        }
    }

    void setZoom(int percent) {
        if (baseFont == null || percent <= 0) {
            return;
        }
        tree.setFont(baseFont.deriveFont(baseFont.getSize2D() * percent / 100f));
        tree.setRowHeight(0);
        revalidate();
        repaint();
    }

    void refresh() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(record);
        Map<String, DefaultMutableTreeNode> groups = new LinkedHashMap<>();
        for (Tag tag : record.getDetails()) {
            String type = tag.getType() == null ? "" : tag.getType();
            DefaultMutableTreeNode group = groups.get(type);
            if (group == null) {
                group = new DefaultMutableTreeNode(type);
                groups.put(type, group);
                root.add(group);
            }
            group.add(new DefaultMutableTreeNode(tag.getName() + " = " + tag.getValue(), false));
        }
        for (ProjectItem item : shownItems) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
            for (Node2 tag : item.getTags()) {
                node.add(new DefaultMutableTreeNode(tag, false));
            }
            for (CatalogItem link : item.getLinks()) {
                node.add(new DefaultMutableTreeNode(link, false));
            }
            root.add(node);
        }
        ((DefaultTreeModel) tree.getModel()).setRoot(root);
        expandToLevel();
    }

    private void expandToLevel() {
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        List<DefaultMutableTreeNode> nodes = new ArrayList<>();
        for (java.util.Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getLevel() < level && !node.isLeaf()) {
                nodes.add(node);
            }
        }
        for (DefaultMutableTreeNode node : nodes) {
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    private List<String> describe() {
        List<String> result = new ArrayList<>();
        for (Tag tag : record.getDetails()) {
            result.add(tag.getType() + '\u0000' + tag.getName() + '\u0000' + tag.getValue());
        }
        return result;
    }
}
