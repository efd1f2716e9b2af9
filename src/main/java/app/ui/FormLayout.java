/*
 * Lays out a container's visible components in rows on shared column stops. Constraints given when
 * a component is added become a placement code kept per component; every size query and layout
 * pass splits the rows afresh with rows, derives the column stops with stops, and then sums sizes
 * or sets bounds, so nothing is cached between calls.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Form layout: components flow in rows, each row's components standing at shared
 * column stops (a column is as wide as its widest cell). The constraint "p" or "br" starts a
 * new row, "tab" goes on in the same row; without a known constraint a label starts a new
 * row and any other component goes on in the current one. The last component of a row
 * takes the width left.
 */
class FormLayout implements LayoutManager2 {

    /**
     * Placement codes; AUTO lets the component's type decide, a JLabel starting a row and anything
     * else joining the current one.
     */
    private static final int NEW_ROW = 1;
    private static final int SAME_ROW = 2;
    private static final int AUTO = 0;

    /**
     * Components added without passing through addLayoutComponent have no entry and are treated as
     * AUTO.
     */
    private final Map<Component, Integer> placements = new HashMap<>();
    private final int hGap;
    private final int vGap;

    FormLayout() {
        this(5, 5);
    }

    FormLayout(int hGap, int vGap) {
        this.hGap = hGap;
        this.vGap = vGap;
    }

    /**
     * Only strings count; they are trimmed and lowercased, so " BR " starts a row, while any other
     * string or object gives AUTO.
     */
    private static int placementOf(Object constraints) {
        if (!(constraints instanceof String)) {
            return AUTO;
        }
        String text = ((String) constraints).trim().toLowerCase();
        if (text.equals("p") || text.equals("br")) {
            return NEW_ROW;
        }
        if (text.equals("tab")) {
            return SAME_ROW;
        }
        return AUTO;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        placements.put(comp, placementOf(constraints));
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        placements.put(comp, placementOf(name));
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        placements.remove(comp);
    }

    /** Splits the visible components into rows. */
    private List<List<Component>> rows(Container parent) {
        List<List<Component>> rows = new ArrayList<>();
        List<Component> row = null;
        for (Component comp : parent.getComponents()) {
            if (!comp.isVisible()) {
                continue;
            }
            Integer placement = placements.get(comp);
            int p = placement == null ? AUTO : placement;
            // The first visible component always opens a row, even when placed with "tab"; hidden
            // components were skipped above and take no column.
            boolean newRow = row == null || p == NEW_ROW || (p == AUTO && comp instanceof JLabel);
            if (newRow) {
                row = new ArrayList<>();
                rows.add(row);
            }
            row.add(comp);
        }
        return rows;
    }

    /** Left edge of each column, the first at 0. */
    private List<Integer> stops(List<List<Component>> rows, boolean minimum) {
        List<Integer> widths = new ArrayList<>();
        for (List<Component> row : rows) {
            // The last component of each row is left out of the column widths, since it takes the
            // width left instead; rows [label 60, field 100] and [label 80, field 50, button 30]
            // give widths 80 and 50.
            for (int i = 0; i < row.size() - 1; i++) {
                Dimension d = minimum ? row.get(i).getMinimumSize() : row.get(i).getPreferredSize();
                if (i >= widths.size()) {
                    widths.add(d.width);
                } else {
                    widths.set(i, Math.max(widths.get(i), d.width));
                }
            }
        }
        List<Integer> stops = new ArrayList<>();
        int x = 0;
        stops.add(x);
        // With hGap 5 those widths give stops 0, 85 and 140.
        for (int width : widths) {
            x += width + hGap;
            stops.add(x);
        }
        return stops;
    }

    private Dimension layoutSize(Container parent, boolean minimum) {
        List<List<Component>> rows = rows(parent);
        List<Integer> stops = stops(rows, minimum);
        int width = 0;
        int height = 0;
        for (List<Component> row : rows) {
            int rowHeight = 0;
            for (int i = 0; i < row.size(); i++) {
                Dimension d = minimum ? row.get(i).getMinimumSize() : row.get(i).getPreferredSize();
                rowHeight = Math.max(rowHeight, d.height);
                // The width needed is the farthest right end of any row's last component, measured
                // from its stop.
                if (i == row.size() - 1) {
                    width = Math.max(width, stops.get(i) + d.width);
                }
            }
            height += rowHeight;
        }
        // Gaps fall only between rows, so three rows add two vGaps.
        height += Math.max(0, rows.size() - 1) * vGap;
        Insets insets = parent.getInsets();
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int right = parent.getWidth() - insets.right;
        List<List<Component>> rows = rows(parent);
        List<Integer> stops = stops(rows, false);
        int y = insets.top;
        for (List<Component> row : rows) {
            int rowHeight = 0;
            for (Component comp : row) {
                rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
            }
            for (int i = 0; i < row.size(); i++) {
                Component comp = row.get(i);
                Dimension d = comp.getPreferredSize();
                int x = insets.left + stops.get(i);
                int w = d.width;
                // A last component that is not a label stretches to the right inset but never
                // below its preferred width; labels keep their preferred width.
                if (i == row.size() - 1 && !(comp instanceof JLabel)) {
                    w = Math.max(d.width, right - x);
                }
                // Only the last component takes the full row height; the others keep their
                // preferred heights from the row's top.
                comp.setBounds(x, y, w, i == row.size() - 1 ? rowHeight : d.height);
            }
            y += rowHeight + vGap;
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Sizes are recomputed on every call, so there is nothing to drop here.
     */
    @Override
    public void invalidateLayout(Container target) {
    }
}
