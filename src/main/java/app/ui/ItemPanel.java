/*
 * Shows a report's item hierarchy as a tree and labels each item with its rating for every
 * selected group under one record. The labels show either compliance scores or maturity verdicts,
 * and items in any marked selection are drawn in bold. Ratings are computed by ratingOf on each
 * render and again by buildRow for chart data, so both always read the current layout of each
 * group. The fill-context and marked-selection setters only trigger a repaint or a structure
 * refresh, and the renderer recomputes the text.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel of a list window: the tree of one report's items, each with its rating under one record for the selected groups.
 */
class ItemPanel extends JPanel {

    private final AppContext context;
    private final Report report;
    private final Record record;
    private final Set<GroupNode> groups;
    private final Window window;
    private final SelectableTree2 tree;
    private final DefaultMutableTreeNode root;
    private FillContext fillContext = FillContext.MATURITY;
    private final Set<ProjectItem> marked = new LinkedHashSet<>();

    ItemPanel(AppContext context, Report report, Record record, Set<GroupNode> groups, Window window, ObjectFilter filter) {
        super(new BorderLayout());
        this.context = context;
        this.report = report;
        this.record = record;
        // A null group set becomes an empty set, which makes the renderer show plain titles and
        // buildRow produce no series.
        this.groups = groups == null ? new LinkedHashSet<>() : groups;
        this.window = window;
        this.root = new DefaultMutableTreeNode(report);
        // The whole item hierarchy is copied into tree nodes once, at construction. Later changes
        // to the report's items are not picked up by this tree.
        for (CatalogItem item : report.getItems()) {
            root.add(nodeOf(item));
        }
        this.tree = new SelectableTree2(context, root);
        tree.setModel(new DefaultTreeModel(root));
        tree.setRootVisible(true);
        tree.setCellRenderer(new ValueRenderer());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // The first level is expanded at construction, subject to the given filter.
        apply(1, filter);
    }

    /**
     * Recursive copy. An item whose child list is null becomes a leaf.
     */
    private static DefaultMutableTreeNode nodeOf(CatalogItem item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        List<CatalogItem> children = item.getChildren();
        if (children != null) {
            for (CatalogItem child : children) {
                node.add(nodeOf(child));
            }
        }
        return node;
    }

    /** Shows compliance or maturity values in the cells. */
    void setFillContext(FillContext fillContext) {
        // Null falls back to maturity. The structure-changed event makes the tree remeasure each
        // row, because label lengths differ between score and verdict text.
        this.fillContext = fillContext == null ? FillContext.MATURITY : fillContext;
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
    }

    /** Shows the items of a named selection in bold. */
    void addItem(ProjectItem item) {
        // The set ignores duplicates, so adding a selection twice repaints only once.
        if (item != null && marked.add(item)) {
            tree.repaint();
        }
    }

    void removeItem(ProjectItem item) {
        if (marked.remove(item)) {
            tree.repaint();
        }
    }

    /**
     * An item is bold if any marked selection contains it. The check runs on every render, over
     * all marked selections.
     */
    private boolean isMarked(CatalogItem item) {
        for (ProjectItem selection : marked) {
            if (selection.containsItem(item)) {
                return true;
            }
        }
        return false;
    }

    FillContext getFillContext() {
        return fillContext;
    }

    /** Expands the tree (or the selected rows) to the given depth; nodes the filter rejects stay collapsed. */
    void apply(int depth, ObjectFilter filter) {
        tree.expandRowsWith(depth, tree.getSelectionRows(), filter);
    }

    /** Chart data of the top items (columns, labelled as the choice dialog combines title and text) per selected group. */
    ReportRow buildRow(String title, ChoiceDialog choice) {
        ColumnLabels labels = new ColumnLabels(title);
        List<CatalogItem> items = new ArrayList<>(report.getItems());
        for (CatalogItem item : items) {
            String name = String.valueOf(item.getTitle());
            String text = item.getText() == null ? "" : item.getText();
            // Without a choice dialog the column label is the bare title. Otherwise the dialog
            // combines the title with the item's text, which is "" when null.
            labels.add(choice == null ? name : choice.formatValue(name, text));
        }
        SeriesList series = new SeriesList();
        // Only non-zero values count toward the axis range. Values 0, 2 and 5 give min 2 and max
        // 5. When every value is 0, min stays at MAX_VALUE, so the next check sets min = max = 0.
        double min = Double.MAX_VALUE;
        double max = 0.0;
        for (GroupNode group : groups) {
            Series row = new Series(group.getName(), items.size());
            for (CatalogItem item : items) {
                // Negative scores, such as those of empty or failed ratings if they are negative,
                // are clamped to 0 before they reach the series.
                double value = Math.max(0.0, ratingOf(item, group).getScore());
                row.add(value);
                if (value != 0) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
            series.add(row);
        }
        if (min > max) {
            min = max;
        }
        ValueSeries axis = ValueSeries.createSeries(context, min, max, false);
        return new ReportRow(title, labels, axis, series);
    }

    /**
     * A null rating becomes EMPTY, and any runtime exception becomes ERROR. A single failing item
     * therefore never breaks rendering or chart building.
     */
    private BaseRating ratingOf(CatalogItem item, GroupNode group) {
        try {
            BaseRating rating = item.getCandidate(context.getOrCreateNodeLayout(report, group), record);
            return rating == null ? BaseRating.EMPTY : rating;
        } catch (RuntimeException e) {
            return BaseRating.ERROR;
        }
    }

    private String valueText(CatalogItem item) {
        StringBuilder text = new StringBuilder();
        for (GroupNode group : groups) {
            BaseRating rating = ratingOf(item, group);
            if (text.length() > 0) {
                text.append(", ");
            }
            // In compliance mode a negative score prints as "-" and others in compact number form.
            // In maturity mode the verdict's label is used. Values are joined with ", " in group
            // order.
            if (fillContext == FillContext.COMPLIANCE) {
                double score = rating.getScore();
                text.append(score < 0 ? "-" : NumberFormatter.formatCompact(score));
            } else {
                text.append(rating.getVerdict().getLabel());
            }
        }
        return text.toString();
    }

    AppContext getContext() {
        return context;
    }

    Record getRecord() {
        return record;
    }

    Window getWindow() {
        return window;
    }

    /** Levels below the report's root. */
    int getDepth() {
        return root.getDepth();
    }

    JTree getTree() {
        return tree;
    }

    private class ValueRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // The superclass call sets selection colours and borders first. Text, icon, tooltip
            // and font are then overwritten.
            super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
            Object user = ((DefaultMutableTreeNode) value).getUserObject();
            if (user instanceof CatalogItem) {
                CatalogItem item = (CatalogItem) user;
                String values = groups.isEmpty() ? "" : valueText(item);
                // With groups selected, a label looks like "Title  [2.5, 3]". Without groups, only
                // the title is shown.
                setText(values.isEmpty() ? item.getTitle() : item.getTitle() + "  [" + values + "]");
                setIcon(item.getIcon());
                setToolTipText(item.getTooltip());
                setFont(isMarked(item) ? t.getFont().deriveFont(Font.BOLD) : t.getFont());
            } else if (user instanceof Report) {
                // The root shows the report's label, followed by " - " and the record's name when
                // a record is set.
                setText(((Report) user).getLabel() + (record == null ? "" : " - " + record.getName()));
            }
            return this;
        }
    }
}
