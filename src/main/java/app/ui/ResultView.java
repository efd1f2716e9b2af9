/*
 * Shows a report's items as a Swing tree whose cell text carries each item's rating for every
 * record that is both selected in the source and listed for this window. The constructor mirrors
 * the report's item hierarchy into tree nodes, installs the renderer, then applies the selection
 * and expands the first level. Ratings come from a CompositeMeasure that is rebuilt whenever the
 * selection changes, and the renderer recomputes them on every paint. Each change of selection,
 * mode, marks or zoom goes through changed(), which rebuilds the displayed structure and so
 * collapses the tree back to its first level. openReport and describe reuse the same rating path
 * for charts and text.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel of a control window: the tree of one report's items, each with its rating for the selected records under the
 * selected groups taken together.
 */
class ResultView extends JPanel {

    private final AppContext context;
    private final Report report;
    private final ItemSelection source;
    private final JFrame frame;
    /**
     * Records that belong to this window; records() keeps only the source's selected records found
     * here, so a null list yields no rated records at all.
     */
    private final List<Record> items;
    private final SelectableTree2 tree;
    private final DefaultMutableTreeNode root;
    /**
     * Named selections whose items are drawn bold; as a set, adding one twice leaves it marked
     * once and triggers no refresh.
     */
    private final Set<ProjectItem> marked = new LinkedHashSet<>();
    /**
     * Font before any zoom; setZoom always scales this one, so repeated zooms do not compound on
     * an already scaled font.
     */
    private final Font baseFont;
    private NodeSelection selection;
    /**
     * Null while no groups are selected, which makes every rating EMPTY.
     */
    private PermissionNode measure;
    private FilterSpec mode = FilterSpec.MATURITY;
    /**
     * Font scale, held within 0.5 to 4.0 by setZoom.
     */
    private double zoom = 1.0D;

    ResultView(AppContext context, Report report, NodeSelection selection, ItemSelection source, JFrame frame,
               ObjectFilter filter, List<Record> items) {
        super(new BorderLayout());
        this.context = context;
        this.report = report;
        this.source = source;
        this.frame = frame;
        this.items = items == null ? new ArrayList<>() : items;
        this.root = new DefaultMutableTreeNode(report);
        for (CatalogItem item : report.getItems()) {
            root.add(nodeOf(item));
        }
        this.tree = new SelectableTree2(context, root);
        // changed() casts the model to DefaultTreeModel, so it is set explicitly over the same
        // root.
        tree.setModel(new DefaultTreeModel(root));
        tree.setRootVisible(true);
        tree.setCellRenderer(new ResultRenderer());
        this.baseFont = tree.getFont();
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // setSelection already expands one level without a filter; the next call expands again
        // with the caller's filter.
        setSelection(selection);
        setLevel(1, filter);
    }

    /**
     * Recursively mirrors an item and its descendants; a null child list makes a leaf.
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

    /** Rates the items under the given groups from now on. */
    void setSelection(NodeSelection selection) {
        this.selection = selection;
        // A fresh measure for each new selection; every later rating goes through it.
        this.measure = selection == null ? null : new CompositeMeasure(context, report, selection);
        changed();
    }

    NodeSelection getSelection() {
        return selection;
    }

    /** Shows scores (compliance, percent) or verdicts (maturity) in the cells. */
    void setMode(FilterSpec mode) {
        this.mode = mode == null ? FilterSpec.MATURITY : mode;
        changed();
    }

    FilterSpec getMode() {
        return mode;
    }

    /** Expands the tree (or the selected rows) to the given depth; nodes the filter rejects stay collapsed. */
    void setLevel(int level, ObjectFilter filter) {
        tree.expandRowsWith(level, tree.getSelectionRows(), filter);
    }

    /** Marks the items of a named selection in the tree. */
    void addItem(ProjectItem item) {
        // Null is ignored; an item already marked causes no repaint.
        if (item != null && marked.add(item)) {
            changed();
        }
    }

    void removeItem(ProjectItem item) {
        if (marked.remove(item)) {
            changed();
        }
    }

    /** While busy the tree takes no input and the window shows the wait cursor. */
    void setBusy(boolean busy) {
        tree.setEnabled(!busy);
        if (frame != null) {
            frame.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the tree's enabled state in step with the panel.
        super.setEnabled(enabled);
        tree.setEnabled(enabled);
    }

    /** Scales the tree's font by the factor. */
    void zoom(double factor) {
        // Multiplies the current zoom: from 1.0, zoom(1.25) twice gives 1.5625, still clamped by
        // setZoom.
        setZoom(zoom * factor);
    }

    /** Sets the zoom so the whole expanded tree fits the visible height. */
    void fit() {
        Component area = tree.getParent();
        Dimension size = tree.getPreferredSize();
        // Without a parent, or with zero heights, there is nothing to fit and no ratio to divide
        // by.
        if (area == null || size.height <= 0 || area.getHeight() <= 0) {
            return;
        }
        // The ratio of visible to needed height scales the current zoom: at zoom 2.0 with a
        // 400-pixel area and a 1000-pixel tree, the new zoom is 0.8.
        setZoom(zoom * area.getHeight() / size.height);
    }

    void setZoom(double value) {
        zoom = Math.max(0.5D, Math.min(4.0D, value));
        if (baseFont != null) {
            // A 12-point base font at zoom 1.5 becomes 18 points.
            Font font = baseFont.deriveFont((float) (baseFont.getSize2D() * zoom));
            tree.setFont(font);
            // Row height follows the font metrics plus two pixels, so rows grow and shrink with
            // the font.
            tree.setRowHeight(tree.getFontMetrics(font).getHeight() + 2);
        }
        // Rebuilds the displayed rows so they are laid out with the new size.
        changed();
    }

    /** Chart data of the top items (labelled as the choice dialog combines title and text), a series per record. */
    ReportRow openReport(String title, ChoiceDialog choice) {
        ColumnLabels labels = new ColumnLabels(title);
        // Only the top-level items become labels and chart points.
        List<CatalogItem> top = new ArrayList<>(report.getItems());
        for (CatalogItem item : top) {
            String name = String.valueOf(item.getTitle());
            String text = item.getText() == null ? "" : item.getText();
            labels.add(choice == null ? name : choice.formatValue(name, text));
        }
        SeriesList series = new SeriesList();
        // The axis range covers nonzero scores only; scores below zero are raised to zero first
        // and so drop out of the range.
        double min = Double.MAX_VALUE;
        double max = 0.0;
        for (Record record : records()) {
            Series row = new Series(record.getName(), top.size());
            for (CatalogItem item : top) {
                double value = Math.max(0.0, ratingOf(item, record).getScore());
                row.add(value);
                if (value != 0) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
            series.add(row);
        }
        // When every score is zero, min is still Double.MAX_VALUE and max is 0, so the axis
        // becomes 0 to 0.
        if (min > max) {
            min = max;
        }
        ValueSeries axis = ValueSeries.createSeries(context, min, max, false);
        return new ReportRow(title, labels, axis, series);
    }

    /** The window's records the user has selected. */
    List<Record> records() {
        List<Record> result = new ArrayList<>();
        // Order follows the source's selection, filtered by membership in this window's records.
        for (Record record : source.getSelectedItems()) {
            if (items.contains(record)) {
                result.add(record);
            }
        }
        return result;
    }

    /** The item of the selected row, or null. */
    CatalogItem getSelectedItem() {
        Object node = tree.getLastSelectedPathComponent();
        if (node instanceof DefaultMutableTreeNode
                && ((DefaultMutableTreeNode) node).getUserObject() instanceof CatalogItem) {
            return (CatalogItem) ((DefaultMutableTreeNode) node).getUserObject();
        }
        return null;
    }

    /** One line per selected record: its rating of the item. */
    List<String> describe(CatalogItem item) {
        List<String> lines = new ArrayList<>();
        lines.add(item.getTitle());
        // Same rating and formatting as the tree cells, under the current mode.
        for (Record record : records()) {
            lines.add(record.getName() + ": " + valueOf(ratingOf(item, record)));
        }
        return lines;
    }

    /** Levels below the report's root. */
    int getDepth() {
        // Depth of the deepest item under the root: a report with only top-level items gives 1,
        // one with none gives 0.
        return root.getDepth();
    }

    JTree getTree() {
        return tree;
    }

    Report getReport() {
        return report;
    }

    /**
     * Makes the tree re-query and repaint every node after any state change.
     */
    private void changed() {
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
        // The structure change collapses expanded rows, so the first level is expanded again.
        setLevel(1, null);
    }

    private BaseRating ratingOf(CatalogItem item, Record record) {
        // With no groups selected, nothing is rated.
        if (measure == null) {
            return BaseRating.EMPTY;
        }
        try {
            BaseRating rating = item.getCandidate(measure, record);
            return rating == null ? BaseRating.EMPTY : rating;
        } catch (RuntimeException e) {
            // A failing item shows as ERROR instead of breaking the paint of the whole tree.
            return BaseRating.ERROR;
        }
    }

    private String valueOf(BaseRating rating) {
        // Score modes print the number, or a dash when the score is negative; any other mode
        // prints the verdict label.
        if (mode == FilterSpec.COMPLIANCE || mode == FilterSpec.PERCENT) {
            double score = rating.getScore();
            return score < 0 ? "-" : NumberFormatter.formatCompact(score);
        }
        return rating.getVerdict().getLabel();
    }

    private boolean isMarked(CatalogItem item) {
        for (ProjectItem selected : marked) {
            if (selected.containsItem(item)) {
                return true;
            }
        }
        return false;
    }

    private class ResultRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // The super call sets colours and selection state; text, icon and font are then
            // overridden.
            super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
            Object user = ((DefaultMutableTreeNode) value).getUserObject();
            // Starts from the tree's current, possibly zoomed font; the renderer is reused across
            // cells, so the font is set on every call.
            Font font = t.getFont();
            if (user instanceof CatalogItem) {
                CatalogItem item = (CatalogItem) user;
                StringBuilder values = new StringBuilder();
                for (Record record : records()) {
                    if (values.length() > 0) {
                        values.append(", ");
                    }
                    values.append(valueOf(ratingOf(item, record)));
                }
                // With two records the text reads like "Title  [v1, v2]"; with none selected, just
                // the title.
                setText(values.length() == 0 ? item.getTitle() : item.getTitle() + "  [" + values + "]");
                setIcon(item.getIcon());
                setToolTipText(item.getTooltip());
                if (isMarked(item)) {
                    font = font.deriveFont(Font.BOLD);
                }
            } else if (user instanceof Report) {
                // The root row shows the report label, followed by the selection when there is
                // one.
                setText(((Report) user).getLabel() + (selection == null ? "" : " - " + selection));
            }
            setFont(font);
            return this;
        }
    }
}
