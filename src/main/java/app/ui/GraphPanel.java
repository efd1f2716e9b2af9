/*
 * Lays out every item from the page registry in rows by link depth, records a gray line for each
 * outgoing link and a box for each item, and colors the boxes relative to the selected item. Box
 * corners are kept in bounds in unzoomed coordinates, which itemAt uses to hit-test mouse
 * positions. GraphMouseHandler works through the static accessors: findItemAt to locate an item,
 * select to store it, then refresh to recolor the existing boxes without a new layout. redraw()
 * rebuilds everything from the registry.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;

/** The project's items drawn as a layered graph of their links, shown in a zoom dialog. */
class GraphPanel extends BasePanel2 {

    /**
     * Box size and gaps are in unzoomed units; layout and hit testing both use them, so they must
     * stay in step.
     */
    private static final int NODE_WIDTH = 140;
    private static final int NODE_HEIGHT = 24;
    private static final int GAP_X = 30;
    private static final int GAP_Y = 50;

    private final AppContext context;
    private final JDialog dialog;
    private final TreeWindow window;
    private final boolean readOnly;
    /**
     * Top-left corner {x, y} of each item's box, rebuilt by every redraw().
     */
    private final Map<Item2, int[]> bounds = new HashMap<>();
    /**
     * Null means no selection, which makes colorFor answer the default color for every item.
     */
    private Item2 selected;

    GraphPanel(AppContext context, JDialog dialog, TreeWindow window) {
        super(100, 100);
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // Without a tree window, edit permission on the context decides; otherwise the window's
        // own read-only state does.
        this.readOnly = window == null ? !AppContext.isEditAllowed(context) : TreeWindow.isReadOnly(window);
        GraphMouseHandler handler = new GraphMouseHandler(this);
        addMouseListener(handler);
        addMouseMotionListener(handler);
        redraw();
    }

    public void redraw() {
        beginPaint();
        bounds.clear();
        List<Item2> items = context.getPageRegistry().getAllItems();
        Map<Item2, Integer> levels = new HashMap<>();
        for (Item2 item : items) {
            // The levels map is shared across items as a memo, while each start item gets a fresh
            // path set for cycle detection.
            levelOf(item, levels, new HashSet<>());
        }
        List<List<Item2>> layers = new ArrayList<>();
        for (Item2 item : items) {
            int level = levels.get(item);
            // Grows the layer list up to this level; if the first item is at level 2, layers 0, 1
            // and 2 are added, and a layer left empty still takes vertical space.
            while (layers.size() <= level) {
                layers.add(new ArrayList<>());
            }
            layers.get(level).add(item);
        }
        for (int level = 0; level < layers.size(); level++) {
            List<Item2> layer = layers.get(level);
            for (int i = 0; i < layer.size(); i++) {
                // Each row position gives one column; for the third item (i = 2) of level 1: x =
                // 20 + 2 * 170 = 360 and y = 20 + 1 * 74 = 94.
                int x = 20 + i * (NODE_WIDTH + GAP_X);
                int y = 20 + level * (NODE_HEIGHT + GAP_Y);
                bounds.put(layer.get(i), new int[] {x, y});
            }
        }
        // Each link becomes a line from the bottom center of the source box to the top center of
        // the target box.
        for (Item2 item : items) {
            int[] from = bounds.get(item);
            for (Item2 target : item.getOutgoingLinks().keySet()) {
                int[] to = bounds.get(target);
                // A link target outside getAllItems has no box, so its line is skipped.
                if (to != null) {
                    drawLine(from[0] + NODE_WIDTH / 2, from[1] + NODE_HEIGHT, to[0] + NODE_WIDTH / 2, to[1], Color.GRAY);
                }
            }
        }
        for (Item2 item : items) {
            int[] b = bounds.get(item);
            // drawNode takes the box center, so the corner is shifted by half the size; the item
            // is passed as the node key, which refreshColors later uses to recolor it.
            drawNode(b[0] + NODE_WIDTH / 2, b[1] + NODE_HEIGHT / 2, NODE_WIDTH, NODE_HEIGHT, item.getShortText(),
                    Color.BLACK, colorFor(item), item);
        }
        endPaint();
    }

    /**
     * An item's level is its longest chain of incoming links: no sources gives 0, otherwise one
     * more than its deepest source, so A→B→C puts A at 0, B at 1 and C at 2. path holds the items
     * on the current recursion chain, and a source already on it closes a cycle and is ignored,
     * which keeps the recursion finite.
     */
    private int levelOf(Item2 item, Map<Item2, Integer> levels, Set<Item2> path) {
        Integer known = levels.get(item);
        if (known != null) {
            return known;
        }
        int level = 0;
        path.add(item);
        for (Item2 source : item.getIncomingLinks().keySet()) {
            if (!path.contains(source)) {
                level = Math.max(level, levelOf(source, levels, path) + 1);
            }
        }
        // Removing the item after the visit keeps a shared ancestor reached through another branch
        // from being taken for a cycle.
        path.remove(item);
        levels.put(item, level);
        return level;
    }

    /**
     * The order of the checks sets precedence: an item that is both a direct parent and an
     * ancestor of the selection gets PARENT.
     */
    private Color colorFor(Item2 item) {
        if (selected == null) {
            return HighlightColors.DEFAULT;
        } else if (item == selected) {
            return HighlightColors.SELECTED;
        } else if (selected.getIncomingLinks().containsKey(item)) {
            return HighlightColors.PARENT;
        } else if (selected.getOutgoingLinks().containsKey(item)) {
            return HighlightColors.CHILD;
        } else if (selected.getAncestors().contains(item)) {
            return HighlightColors.GRANDPARENT;
        } else if (selected.getDescendants().contains(item)) {
            return HighlightColors.GRANDCHILD;
        }
        return HighlightColors.DEFAULT;
    }

    private Item2 itemAt(int x, int y) {
        // Mouse positions are divided by the zoom to reach layout coordinates; at zoom 2 a click
        // at (400, 188) maps to (200, 94), inside the box at (190, 94) that spans to (330, 118),
        // edges included.
        double px = x / zoom;
        double py = y / zoom;
        // Boxes are separated by positive gaps and never overlap, so at most one box matches and
        // HashMap order does not matter.
        for (Map.Entry<Item2, int[]> e : bounds.entrySet()) {
            int[] b = e.getValue();
            if (px >= b[0] && px <= b[0] + NODE_WIDTH && py >= b[1] && py <= b[1] + NODE_HEIGHT) {
                return e.getKey();
            }
        }
        return null;
    }

    private void refreshColors() {
        // Only boxes whose node key is an Item2 are recolored; positions stay as they are.
        for (ColoredNode node : coloredNodes.values()) {
            if (node.node instanceof Item2) {
                node.setColor(colorFor((Item2) node.node));
            }
        }
        repaint();
    }

    static boolean isReadOnly(GraphPanel panel) {
        return panel.readOnly;
    }

    static Item2 findItemAt(GraphPanel panel, int x, int y) {
        return panel.itemAt(x, y);
    }

    /**
     * Selecting does not repaint by itself; refresh must follow for the colors to change.
     */
    static void select(GraphPanel panel, Item2 item) {
        panel.selected = item;
    }

    static void refresh(GraphPanel panel) {
        panel.refreshColors();
    }

    static JDialog getDialog(GraphPanel panel) {
        return panel.dialog;
    }

    static TreeWindow getWindow(GraphPanel panel) {
        return panel.window;
    }

    static AppContext getContext(GraphPanel panel) {
        return panel.context;
    }
}
