/*
 * Lays out a container's components on a grid. The sizes of its columns and rows are kept as lists
 * of size codes, and each component's cell is parsed from its constraint and stored in a map. One
 * routine computes the sizes for both uses. The preferred and minimum sizes are measured with no
 * space given, so fractions and fills fall back to the natural size of their cells.
 * layoutContainer divides the container's real inner size. Nothing is cached, so every call works
 * out the sizes again from the current components.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid layout whose columns and rows have their own sizes. A size is
 * PREFERRED (-2, the largest preferred size of the cells), FILL (-1, a share of the space left),
 * a fraction of the whole (between 0 and 1) or a number of pixels.
 * A component's constraint is a string "col, row", "col, row, hAlign, vAlign" or
 * "col1, row1, col2, row2"; alignments are l/c/r/f and t/c/b/f.
 */
class TableLayout implements LayoutManager2 {

    /**
     * Size codes are compared with ==, so only these exact values mean fill or preferred.
     */
    static final double FILL = -1.0;
    static final double PREFERRED = -2.0;

    private final List<Double> columns = new ArrayList<>();
    private final List<Double> rows = new ArrayList<>();
    /**
     * The column and row indexes of a component's cell, read from its constraint; components the
     * layout was never told about get a default cell when they are first laid out.
     */
    private final Map<Component, Cell> cells = new HashMap<>();
    private int hGap;
    private int vGap;

    TableLayout(double[] columnSizes, double[] rowSizes) {
        for (double size : columnSizes) {
            columns.add(size);
        }
        for (double size : rowSizes) {
            rows.add(size);
        }
    }

    void setHGap(int gap) {
        hGap = gap;
    }

    void setVGap(int gap) {
        vGap = gap;
    }

    int getRowCount() {
        return rows.size();
    }

    int getColumnCount() {
        return columns.size();
    }

    /** Inserts a row of the given size before the given index, moving the cells below it down. */
    void insertRow(int index, double size) {
        // The index is clamped, so a negative value inserts at the top and a value past the end
        // appends.
        index = Math.max(0, Math.min(index, rows.size()));
        rows.add(index, size);
        for (Cell cell : cells.values()) {
            // Cells that start at or after the index move down. A cell that spans it only grows: a
            // span of rows 1 to 3 becomes 1 to 4 after an insert at 2.
            if (cell.row1 >= index) {
                cell.row1++;
            }
            if (cell.row2 >= index) {
                cell.row2++;
            }
        }
    }

    /** Sets the size of a row, adding rows up to it when needed. */
    void setRowSize(int index, double size) {
        while (rows.size() <= index) {
            // Rows added as padding are sized as PREFERRED; only the row at the index gets the
            // given size.
            rows.add(PREFERRED);
        }
        rows.set(index, size);
    }

    /**
     * A cell covers columns col1..col2 and rows row1..row2, both inclusive, and both alignments
     * default to fill.
     */
    private static final class Cell {
        int col1, row1, col2, row2;
        char hAlign = 'f';
        char vAlign = 'f';
    }

    private static Cell parse(Object constraints) {
        Cell cell = new Cell();
        List<Integer> numbers = new ArrayList<>();
        List<Character> aligns = new ArrayList<>();
        if (constraints != null) {
            // Commas and any whitespace both separate tokens, so "1,2" and "1 2" parse the same.
            for (String token : constraints.toString().split("[,\\s]+")) {
                if (token.isEmpty()) {
                    continue;
                }
                int start = token.length();
                // The run of digits at the end of a token is read as a number. A token with none
                // is an alignment, and only its first letter counts, lowercased.
                while (start > 0 && Character.isDigit(token.charAt(start - 1))) {
                    start--;
                }
                if (start < token.length()) {
                    numbers.add(Integer.parseInt(token.substring(start)));
                } else {
                    aligns.add(Character.toLowerCase(token.charAt(0)));
                }
            }
        }
        // A single number sets only the row, so the column stays 0. Two numbers give column and
        // row, and a third number on its own is ignored.
        if (numbers.size() == 1) {
            cell.row1 = numbers.get(0);
        } else if (numbers.size() >= 2) {
            cell.col1 = numbers.get(0);
            cell.row1 = numbers.get(1);
        }
        cell.col2 = cell.col1;
        cell.row2 = cell.row1;
        if (numbers.size() >= 4) {
            // The end column and row are never before the start, so "3, 2, 1, 1" covers only cell
            // 3, 2.
            cell.col2 = Math.max(cell.col1, numbers.get(2));
            cell.row2 = Math.max(cell.row1, numbers.get(3));
        }
        if (aligns.size() >= 1) {
            // The first alignment letter is horizontal and the second vertical, so "1, 2, r, c" is
            // column 1, row 2, right-aligned and centred vertically.
            cell.hAlign = aligns.get(0);
        }
        if (aligns.size() >= 2) {
            cell.vAlign = aligns.get(1);
        }
        return cell;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        cells.put(comp, parse(constraints));
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        cells.put(comp, parse(name));
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        cells.remove(comp);
    }

    /**
     * Creates and keeps a default cell at column 0, row 0, fill, for a component with no stored
     * cell.
     */
    private Cell cellOf(Component comp) {
        Cell cell = cells.get(comp);
        if (cell == null) {
            cell = new Cell();
            cells.put(comp, cell);
        }
        return cell;
    }

    /** Preferred (or minimum) size of each column or row from the cells lying in it alone. */
    private int[] naturalSizes(Container parent, boolean horizontal, boolean minimum) {
        List<Double> specs = horizontal ? columns : rows;
        int[] sizes = new int[specs.size()];
        for (Component comp : parent.getComponents()) {
            if (!comp.isVisible()) {
                continue;
            }
            Cell cell = cellOf(comp);
            int first = horizontal ? cell.col1 : cell.row1;
            int last = horizontal ? cell.col2 : cell.row2;
            if (first != last || first < 0 || first >= sizes.length) {
                continue;
            }
            Dimension d = minimum ? comp.getMinimumSize() : comp.getPreferredSize();
            sizes[first] = Math.max(sizes[first], horizontal ? d.width : d.height);
        }
        return sizes;
    }

    private int[] sizes(Container parent, boolean horizontal, int available, boolean minimum) {
        List<Double> specs = horizontal ? columns : rows;
        int[] natural = naturalSizes(parent, horizontal, minimum);
        int[] result = new int[specs.size()];
        // Gaps only come between tracks, so three columns with a gap of 5 take 10 pixels of gaps.
        int gaps = Math.max(0, specs.size() - 1) * (horizontal ? hGap : vGap);
        int used = 0;
        int fills = 0;
        for (int i = 0; i < specs.size(); i++) {
            double spec = specs.get(i);
            // A track with no visible single-cell component has a natural size of 0.
            if (spec == PREFERRED) {
                result[i] = natural[i];
            } else if (spec == FILL) {
                fills++;
                continue;
            } else if (spec > 0 && spec < 1) {
                // A negative available size means measuring, so a fraction then takes its natural
                // size. Otherwise it takes that share of the space left after gaps.
                result[i] = available < 0 ? natural[i] : (int) (spec * Math.max(0, available - gaps));
            } else {
                // Any other value is a pixel count, cut to at least 0; a size of exactly 1.0
                // therefore means one pixel.
                result[i] = (int) Math.max(0, spec);
            }
            used += result[i];
        }
        if (fills > 0) {
            // Fill tracks split what remains equally, and any remainder of the integer division
            // goes unused. For columns {100, FILL, 0.25, FILL}, 500 pixels and a gap of 5: gaps
            // take 15 and 0.25 × 485 gives 121. Then 264 pixels are left, so each FILL gets 132.
            int left = available < 0 ? -1 : Math.max(0, available - gaps - used);
            int share = left < 0 ? 0 : left / fills;
            for (int i = 0; i < specs.size(); i++) {
                if (specs.get(i) == FILL) {
                    // When measuring, a fill track reports its natural size instead of a share.
                    result[i] = left < 0 ? natural[i] : share;
                }
            }
        }
        return result;
    }

    private Dimension layoutSize(Container parent, boolean minimum) {
        Insets insets = parent.getInsets();
        int[] widths = sizes(parent, true, -1, minimum);
        int[] heights = sizes(parent, false, -1, minimum);
        // The total is the sum of the tracks plus the gaps between them, and the insets are added
        // after.
        int width = Arrays.stream(widths).sum() + Math.max(0, widths.length - 1) * hGap;
        int height = Arrays.stream(heights).sum() + Math.max(0, heights.length - 1) * vGap;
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
        // No maximum: the layout accepts any size the parent offers.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // The inner area excludes the insets, and offsets then start at the left and top inset.
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        int[] widths = sizes(parent, true, width, false);
        int[] heights = sizes(parent, false, height, false);
        int[] xs = offsets(widths, insets.left, hGap);
        int[] ys = offsets(heights, insets.top, vGap);
        for (Component comp : parent.getComponents()) {
            Cell cell = cellOf(comp);
            // A component whose first cell lies past the last column or row gets an empty box at
            // the origin.
            if (cell.col1 >= widths.length || cell.row1 >= heights.length) {
                comp.setBounds(0, 0, 0, 0);
                continue;
            }
            // A span that runs past the grid is clipped to the last column or row.
            int col2 = Math.min(cell.col2, widths.length - 1);
            int row2 = Math.min(cell.row2, heights.length - 1);
            int x = xs[cell.col1];
            int y = ys[cell.row1];
            // The box runs to the far edge of the last cell and so includes the gaps inside the
            // span. Widths {50, 70} with a gap of 5 give offsets {0, 55}, and a span over both is
            // 55 + 70 = 125 wide.
            int w = xs[col2] + widths[col2] - x;
            int h = ys[row2] + heights[row2] - y;
            Dimension pref = comp.getPreferredSize();
            // Any alignment other than fill shrinks the component to its preferred size, but never
            // beyond the cell.
            int cw = cell.hAlign == 'f' ? w : Math.min(w, pref.width);
            int ch = cell.vAlign == 'f' ? h : Math.min(h, pref.height);
            if (cell.hAlign == 'c') {
                // Centring splits the slack: w = 125 with a preferred width of 45 moves x by 40.
                // Letters other than c, r and f keep the component at the left (or top).
                x += (w - cw) / 2;
            } else if (cell.hAlign == 'r') {
                x += w - cw;
            }
            if (cell.vAlign == 'c') {
                y += (h - ch) / 2;
            } else if (cell.vAlign == 'b') {
                y += h - ch;
            }
            comp.setBounds(x, y, cw, ch);
        }
    }

    /**
     * Each offset is the start plus the sizes and gaps of all earlier tracks.
     */
    private static int[] offsets(int[] sizes, int start, int gap) {
        int[] result = new int[sizes.length];
        int pos = start;
        for (int i = 0; i < sizes.length; i++) {
            result[i] = pos;
            pos += sizes[i] + gap;
        }
        return result;
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        // Reports centre alignment on both axes to containers that ask.
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
