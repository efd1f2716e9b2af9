/*
 * Shows one group's view of a report as a tree whose root node holds the report, with rebuild
 * copying the report's item hierarchy beneath it. An inner renderer draws each cell and appends
 * the verdict label of the item's candidate rating for the current record. It greys out items the
 * scope does not apply to. In active mode, nodeOf drops items outside the scope that have no kept
 * descendants. Title, note and date setters redraw the header, a record change re-renders the
 * cells and a different report rebuilds the tree.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * One group's page of a {@link TreeOwnerB} window: the report's items as the group's policy scope rates them.
 */
class ViewEntry extends JPanel {

    private final TreeOwnerB owner;
    private final GroupNode group;
    /**
     * Replaced only by refresh when it is given a different report, and that replacement triggers
     * a rebuild.
     */
    private Report report;
    private final Window window;
    private final PolicyScope scope;
    private final SelectableTree2 tree;
    private final DefaultMutableTreeNode root;
    private final JLabel header;
    private String title;
    private Date date;
    private String note;
    private Object editor;
    /**
     * Starts as Record.NONE, and setOptions also maps null to Record.NONE.
     */
    private Record record;
    /**
     * When true, nodeOf drops items outside the scope. It changes only through setActive, which
     * rebuilds the tree.
     */
    private boolean active;

    ViewEntry(TreeOwnerB owner, GroupNode group, Report report, String title, Window window, PolicyScope scope) {
        super(new BorderLayout());
        this.owner = owner;
        this.group = group;
        this.report = report;
        this.title = title;
        this.window = window;
        this.scope = scope;
        this.date = new Date();
        this.record = Record.NONE;
        this.header = new JLabel();
        this.root = new DefaultMutableTreeNode(report);
        this.tree = new SelectableTree2(group.getOwner(), root);
        tree.setModel(new DefaultTreeModel(root));
        tree.setRootVisible(true);
        tree.setCellRenderer(new RatingRenderer());
        add(header, BorderLayout.NORTH);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        rebuild();
    }

    /**
     * Nodes are changed directly rather than through the model, so nodeStructureChanged must
     * follow or the tree keeps showing the old children.
     */
    private void rebuild() {
        root.removeAllChildren();
        root.setUserObject(report);
        if (report != null) {
            for (CatalogItem item : report.getItems()) {
                DefaultMutableTreeNode node = nodeOf(item);
                if (node != null) {
                    root.add(node);
                }
            }
        }
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
        tree.expandRow(0);
        updateHeader();
    }

    /**
     * Children are built before the drop test, so an item outside the scope stays when any
     * descendant is kept. A null result removes the item and its whole subtree.
     */
    private DefaultMutableTreeNode nodeOf(CatalogItem item) {
        boolean applies = scope.isApplicable(item);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        List<CatalogItem> children = item.getChildren();
        if (children != null) {
            for (CatalogItem child : children) {
                DefaultMutableTreeNode sub = nodeOf(child);
                if (sub != null) {
                    node.add(sub);
                }
            }
        }
        // Example: active mode, a parent the scope does not apply to and one applicable child. The
        // child is kept, so the parent has one child and is returned.
        if (active && !applies && node.getChildCount() == 0) {
            return null;
        }
        return node;
    }

    /**
     * Joins the present parts with " - ". For example, title Audit, group Ops and note draft give
     * "Audit - Ops - draft", followed by the formatted date in parentheses. An empty note is
     * skipped.
     */
    private void updateHeader() {
        StringBuilder text = new StringBuilder();
        if (title != null) {
            text.append(title).append(" - ");
        }
        text.append(group.getName());
        if (note != null && !note.isEmpty()) {
            text.append(" - ").append(note);
        }
        if (date != null) {
            text.append(" (").append(DateFormat.getDateTimeInstance().format(date)).append(')');
        }
        header.setText(text.toString());
    }

    /** Re-reads the ratings of the shown items. */
    void refresh() {
        // The scope is reset before the node-changed events, so every redrawn cell queries the
        // reset scope.
        scope.reset();
        TreeHelper.fireNodeChangedRecursive((DefaultTreeModel) tree.getModel(), root);
        tree.repaint();
        updateHeader();
    }

    /** Follows the window's record selection and report, then re-reads the ratings. */
    void refresh(ItemSelection selection, NodeTree nodes, Report root) {
        // The current record is kept while it is still selected, otherwise the first selected
        // record is taken. An empty or null selection keeps the current record.
        if (selection != null) {
            List<Record> selected = selection.getSelectedItems();
            if (!selected.isEmpty() && !selected.contains(record)) {
                record = selected.get(0);
            }
        }
        // The parameter root shadows the tree root field and is a report. Only a non-null report
        // that is a different object causes a rebuild.
        if (root != null && root != report) {
            report = root;
            rebuild();
        }
        refresh();
    }

    /** Expands the item tree (or its selected rows) to the given depth; nodes the filter rejects stay collapsed. */
    void expandTo(int depth, ObjectFilter filter) {
        tree.expandRowsWith(depth, tree.getSelectionRows(), filter);
    }

    void setEditor(Object editor) {
        this.editor = editor;
    }

    Object getEditor() {
        return editor;
    }

    /** The record whose ratings the cells show. */
    void setOptions(Record record) {
        this.record = record == null ? Record.NONE : record;
        refresh();
    }

    void setTitle(String title) {
        this.title = title;
        updateHeader();
    }

    Date getDate() {
        return date;
    }

    void setDate(Date date) {
        this.date = date;
        updateHeader();
    }

    String getNote() {
        return note;
    }

    void setNote(String note) {
        this.note = note;
        updateHeader();
    }

    /** Active: items the group's scope does not apply to are left out. */
    void setActive(boolean active) {
        // Rebuilds only on an actual change, since items are dropped only while nodes are being
        // built.
        if (this.active != active) {
            this.active = active;
            rebuild();
        }
    }

    GroupNode getGroup() {
        return group;
    }

    PolicyScope getScope() {
        return scope;
    }

    TreeOwnerB getOwner() {
        return owner;
    }

    Window getWindow() {
        return window;
    }

    /**
     * Returns empty text, which means no bracketed rating, when the scope does not apply, when
     * there is no candidate, or when getCandidate throws a RuntimeException.
     */
    private String ratingText(CatalogItem item) {
        if (!scope.isApplicable(item)) {
            return "";
        }
        try {
            BaseRating rating = item.getCandidate(scope, record);
            return rating == null ? "" : rating.getVerdict().getLabel();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private class RatingRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // The super call sets the default colors and selection look first, and the text, icon
            // and tool tip set below then replace its defaults.
            super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
            Object user = ((DefaultMutableTreeNode) value).getUserObject();
            if (user instanceof CatalogItem) {
                CatalogItem item = (CatalogItem) user;
                String rating = ratingText(item);
                // Example: an item titled Door with the label High renders as "Door  [High]". An
                // empty rating shows the title alone.
                setText(rating.isEmpty() ? item.getTitle() : item.getTitle() + "  [" + rating + "]");
                setIcon(item.getIcon());
                setToolTipText(scope.explain(item));
                // Selected rows keep the selection foreground, so the grey is not applied over the
                // selection highlight.
                if (!selected && !scope.isApplicable(item)) {
                    setForeground(Color.GRAY);
                }
            } else if (user instanceof Report) {
                setText(((Report) user).getLabel());
            }
            return this;
        }
    }
}
