/*
 * Draws a graph between registry groups in its own frame. layout derives group-to-group edges from
 * item links, places each group as a box on a diagonal, then connects the boxes with routed lines
 * and arrowheads. The edges and boxes maps are shared state: layout rebuilds them and the drawing
 * helpers read them. Box colors depend on where each group stands relative to the selected group,
 * and they only change when layout runs again.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphView2 {

    /**
     * Adjacency sets are keyed by source group; a set exists only for groups present when the view
     * was built.
     */
    private final Map<NamedEntry,Set<NamedEntry>> edges;
    private final Map<NamedEntry,Slot> boxes;

    private final AppContext model;
    private NamedEntry selected;
    private final GraphFrame canvas;
    private final Window window;

    public GraphView2(AppContext model, String text, final Window owner) {
        boxes = new HashMap<>();
        edges = new HashMap<>();
        this.model = model;
        this.window = owner;
        this.canvas = new GraphFrame(model, text, 600, 350, window, new GraphFrameListener(this));
        canvas.addMouseListener(new HitTestMouseListener(this, null));
        WindowUtils.centerOnScreen(canvas.getFrame());
        // Every group needs a set before layout runs, because layout calls get on it without null
        // checks; a non-null BasePanel2.token() ends construction before layout.
        for (NamedEntry filter : model.getPageRegistry().getGroups()) {
            edges.put(filter, new HashSet<>());
            if (BasePanel2.token() != null) {
                return;
            }
        }
        layout();
    }

    public void layout() {
        // build the directed graph from the links between nodes

        for (NamedEntry vertex : model.getPageRegistry().getGroups()) {
            edges.get(vertex).clear();
            if (BasePanel2.token() != null) {
                break;
            }
        }
        // Checks every ordered pair of items, including an item with itself. A link makes an edge
        // from the first item's owner group to the second's, so links inside one group become
        // self-edges. Each owner must already have a set from the constructor.
        for (Item2 outer : model.getPageRegistry().getAllItems()) {
            NamedEntry start = outer.getOwner();
            for (Item2 inner : model.getPageRegistry().getAllItems()) {
                if (outer.findLink(inner) != null) {
                    NamedEntry end = inner.getOwner();
                    edges.get(start).add(end);
                }
                if (BasePanel2.token() != null) {
                    break;
                }
            }
            if (BasePanel2.token() != null) {
                break;
            }
        }

        canvas.refresh();

        boxes.clear();

        // draw boxes

        int xpos = 20;
        int ypos = 20;

        Font font = ThemeDefaults.getDefaultFont();
        FontMetrics fm = canvas.getFontMetrics(font);
        final int padding = 10;
        final int width = 80;

        for (NamedEntry vertex : model.getPageRegistry().getGroups()) {
            String text = vertex.getName();
            // A box is at least 80 px wide, or else the name's width plus 10 px padding on each
            // side; e.g. a 100 px name gives 120.
            int box = Math.max(width, padding*2 + fm.stringWidth(text));
            boxes.put(vertex, new Slot(this, xpos, ypos, box));
            canvas.drawBox(xpos, ypos, box, 30, Color.BLACK, colorFor(vertex));
            canvas.drawText(text, xpos + padding, ypos + 20);
            // Each box starts right of the previous one and 45 px lower, e.g. 80 px boxes from
            // (20,20) go to (110,65) and (200,110).
            xpos += box + padding;
            ypos += 45;
            if (BasePanel2.token() != null) {
                break;
            }
        }

        for (NamedEntry outer : model.getPageRegistry().getGroups()) {
            for (NamedEntry inner : model.getPageRegistry().getGroups()) {
                if (edges.get(outer).contains(inner)) {
                    drawEdge(outer, inner);
                }
                if (BasePanel2.token() != null) {
                    break;
                }
            }
            if (BasePanel2.token() != null) {
                break;
            }
        }

        // Re-applies the current visibility, so a showing frame gets canvas.prepare() again after
        // the redraw.
        setShown(isShown());
    }

    /**
     * Picks the route by comparing the boxes' top y values (end), with start as left x and size as
     * width. The same row gives a self-edge loop, a lower target gets a line into its left side,
     * and any other target gets a line into its right side. Each branch returns only while
     * BasePanel2.token() is null.
     */
    private void drawEdge(NamedEntry start, NamedEntry end) {

        Slot outer = boxes.get(start);
        Slot inner = boxes.get(end);

        if (outer.end == inner.end) {
            drawDownEdge(outer);
            if (BasePanel2.token() == null) {
                return;
            }
        }
        if (outer.end < inner.end) {
            drawSideEdge(outer,inner);
            if (BasePanel2.token() == null) {
                return;
            }
        }
        drawLeftEdge(outer, inner);
    }

    /**
     * Draws a U below the box: down 20 px from the bottom middle, right by a quarter of the width,
     * back up, ending in an upward arrowhead at the box bottom.
     */
    private void drawDownEdge(Slot outer) {
        int x1 = outer.start + outer.size/2;
        int x2 = x1 + outer.size/4;

        int y1 = outer.end + 30;
        int y2 = y1 + 20;

        canvas.drawLine(x1, y1, x1, y2, Color.BLACK);
        canvas.drawLine(x1, y2, x2, y2, Color.BLACK);
        canvas.drawLine(x2, y2, x2, y1, Color.BLACK);

        drawUpArrow(x2, y1);
    }

    /**
     * Goes down from the source's bottom middle to 10 px above the target's vertical middle, bends
     * 10 px right and runs straight to the target's left edge.
     */
    private void drawSideEdge(Slot outer, Slot inner) {
        int d = 10;

        int x1 = outer.start + outer.size/2;
        int x2 = x1 + d;
        int y1 = outer.end + 30;
        int y2 = inner.end + 15;

        canvas.drawLine(x1, y1, x1, y2 - d, Color.BLACK);
        canvas.drawLine(x1, y2 - d, x2, y2, Color.BLACK);
        canvas.drawLine(x2, y2, inner.start, y2, Color.BLACK);

        drawLeftArrow(inner.start, y2);
    }

    /**
     * Mirrors drawSideEdge upward: from the source's top middle to 10 px below the target's
     * middle, bending 10 px left, then runs to the target's right edge.
     */
    private void drawLeftEdge(Slot outer, Slot inner) {
        int d = 10;

        int x1 = outer.start + outer.size/2;
        int x2 = inner.start + inner.size;
        int y1 = outer.end;
        int y2 = inner.end + 15;

        canvas.drawLine(x1, y1, x1, y2 + d, Color.BLACK);
        canvas.drawLine(x1, y2 + d, x1 - d, y2, Color.BLACK);
        canvas.drawLine(x1 - d, y2, x2, y2, Color.BLACK);

        drawRightArrow(x2, y2);
    }

    /**
     * Draws a triangle with its tip at (x, y) and a 6 px base 10 px below; drawLeftArrow and
     * drawRightArrow put the base 10 px left or right of the tip instead.
     */
    private void drawUpArrow(int x, int y) {
        int[] xp = new int[3];
        xp[0] = x;
        xp[1] = x - 3;
        xp[2] = x + 3;
        
        int[] yp = new int[3];
        yp[0] = y;
        yp[1] = y + 10;
        yp[2] = y + 10;

        canvas.drawPolygon(xp, yp, Color.BLACK, Color.WHITE);
    }

    private void drawLeftArrow(int x, int y) {
        int[] xp = new int[3];
        xp[0] = x;
        xp[1] = x - 10;
        xp[2] = x - 10;
        
        int[] yp = new int[3];
        yp[0] = y;
        yp[1] = y - 3;
        yp[2] = y + 3;

        canvas.drawPolygon(xp, yp, Color.BLACK, Color.WHITE);
    }

    private void drawRightArrow(int x, int y) {
        int[] xp = new int[3];
        xp[0] = x;
        xp[1] = x + 10;
        xp[2] = x + 10;
        
        int[] yp = new int[3];
        yp[0] = y;
        yp[1] = y - 3;
        yp[2] = y + 3;

        canvas.drawPolygon(xp, yp, Color.BLACK, Color.WHITE);
    }

    /**
     * Checks in priority order: no selection, the selection itself, direct child, direct parent,
     * then a transitive descendant or ancestor found by reaches.
     */
    private Color colorFor(NamedEntry vertex) {

        if (selected == null) return HighlightColors.normal;
        if (vertex == selected) return HighlightColors.selected;

        if (edges.get(selected).contains(vertex)) {
            return HighlightColors.child;
        }
        if (edges.get(vertex).contains(selected)) {
            return HighlightColors.parent;
        }
        if (reaches(selected, vertex)) {
            return HighlightColors.descendant;
        }
        if (reaches(vertex, selected)) {
            return HighlightColors.ancestor;
        }
        return HighlightColors.normal;
    }

    /**
     * Runs a breadth-first search over edges from start, with open as a FIFO queue and done as the
     * visited set; it returns false when start equals end, even if a cycle leads back.
     */
    private boolean reaches(NamedEntry start, NamedEntry end) {

        if (start.equals(end)) return false;

        List<NamedEntry> open = new ArrayList<>();
        Set<NamedEntry> done = new HashSet<>();

        open.add(start);

        while(open.size() > 0) {
            NamedEntry from = open.remove(0);
            if (done.contains(from)) {
                if (BasePanel2.token() != null) {
                    break;
                }
                continue;
            }
            if (from.equals(end)) return true;
            for (NamedEntry next : edges.get(from)) {
                if (open.contains(next)) {
                    if (BasePanel2.token() != null) {
                        break;
                    }
                    continue;
                }
                open.add(next);
                if (BasePanel2.token() != null) {
                    break;
                }
            }
            done.add(from);
            if (BasePanel2.token() != null) {
                break;
            }
        }
        return false;
    }

    public boolean isShown() {
        return canvas.getFrame().isVisible();
    }

    public void setShown(boolean flag) {
        if (flag) {
            canvas.prepare();
        }
        canvas.getFrame().setVisible(flag);
    }

    public void close() {
        canvas.close();
    }

    static NamedEntry setSelected(GraphView2 outer, NamedEntry filter) {
        outer.selected = filter;
        return outer.selected ;
    }

    static GraphFrame getCanvas(GraphView2 outer) {
        return outer.canvas;
    }

    static AppContext getModel(GraphView2 outer) {
        return outer.model;
    }

    static Map getBoxes(GraphView2 outer) {
        return outer.boxes;
    }

    static Window getWindow(GraphView2 outer) {
        return outer.window;
    }

}
