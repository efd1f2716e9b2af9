/*
 * Builds, lays out and draws one channel's entries together with the pages that use them. rebuild
 * and setItems choose the entry and page sets, and buildNodes turns them into nodes. Each node
 * takes its box from the channel's layer list, and all nodes are laid out again if any box sits at
 * 0,0. collectNodes fixes a drawing origin, draws one line per page-to-entry link and then
 * refreshes every node. The layout kind picks one of three placements. getFocus and setFocus keep
 * that kind and each node's left and top as string settings, with entries keyed by name and pages
 * by serial.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Graph view of one channel category: the channel's entries, the pages that use them and the links between them. */
public class GraphCanvas extends AbstractGraphView {

    /**
     * Base spacing unit. Rows leave 40 between nodes, columns leave 20, and layers and columns are
     * separated by several units.
     */
    private static final int GAP = 40;
    private static final String LAYOUT_KEY = "layout";
    private static final String ENTRY_KEY = "entry.";
    private static final String PAGE_KEY = "page.";
    private static final Color LINK_COLOR = Color.GRAY;

    private final AppContext context;
    private final Category2 channel;
    /**
     * Insertion-ordered maps make the layouts place nodes in the order the sets were filled, with
     * entries before pages.
     */
    private final Map<Item, LabelNode2> entryNodes = new LinkedHashMap<>();
    private final Map<Item2, LabelBox> pageNodes = new LinkedHashMap<>();
    private LayoutKind layoutKind = LayoutKind.LAYERS;
    /**
     * The drawing origin set by computeOrigin, 20 left of and above the outermost node. Link lines
     * are drawn with it subtracted.
     */
    private int minX = 0;
    private int minY = 0;

    public GraphCanvas(AppContext context, Category2 channel) {
        this.context = context;
        this.channel = channel;
        CanvasMouseHandler handler = new CanvasMouseHandler(this, null);
        addMouseListener(handler);
        addMouseMotionListener(handler);
    }

    public Category2 getChannel() {
        return channel;
    }

    public LayoutKind getLayoutKind() {
        return layoutKind;
    }

    /** Lays the nodes out the given way and draws them again. */
    public void setLayoutKind(LayoutKind kind) {
        layoutKind = kind;
        layoutAll();
        refreshLayout();
    }

    @Override
    public void rebuild() {
        // An inactive view skips rebuilding entirely.
        if (!active) {
            return;
        }
        LayerList layers = context.getChannel(channel);
        Set<Item> entries = new LinkedHashSet<>(layers.getEntries());
        Set<Item2> pages = new LinkedHashSet<>();
        for (Item2 page : context.getPageRegistry().getAllItems()) {
            // An unlocked page is kept if it has children or uses at least one channel entry.
            // Because of the fallback in linksOf, a page with children always qualifies.
            if (page.isNotLocked() && (page.hasChildren() || !linksOf(page, entries).isEmpty())) {
                pages.add(page);
            }
        }
        buildNodes(entries, pages);
        redraw();
    }

    @Override
    public void setItems(List<Object> items) {
        // Only entries of this channel are taken. Pages come from pages given directly, from the
        // items of named entries, and from the second node of node references.
        LayerList layers = context.getChannel(channel);
        Set<Item> entries = new LinkedHashSet<>();
        Set<Item2> pages = new LinkedHashSet<>();
        for (Object item : items) {
            if (item instanceof Item) {
                if (((Item) item).getKind() == channel) {
                    entries.add((Item) item);
                }
            } else if (item instanceof Item2) {
                pages.add((Item2) item);
            } else if (item instanceof NamedEntry) {
                pages.addAll(((NamedEntry) item).getItems());
            } else if (item instanceof NodeRef) {
                pages.add(((NodeRef) item).getSecond());
            }
        }
        // Every unlocked page that uses one of the chosen entries is added as well.
        for (Item2 page : context.getPageRegistry().getAllItems()) {
            if (page.isNotLocked() && !linksOf(page, entries).isEmpty()) {
                pages.add(page);
            }
        }
        // Locked pages are dropped, even ones passed in directly. The entries used by the
        // remaining pages are then added, so every link has both ends in the graph.
        pages.removeIf(Item2::isLocked);
        for (Item2 page : pages) {
            entries.addAll(linksOf(page, layers.getEntries()));
        }
        buildNodes(entries, pages);
        redraw();
    }

    /** The channel entries the page uses; a page without entries of its own uses the channel's first entry. */
    private List<Item> linksOf(Item2 page, Iterable<Item> entries) {
        List<Item> links = new ArrayList<>();
        for (Item entry : entries) {
            if (page.hasLocalAux(entry)) {
                links.add(entry);
            }
        }
        if (links.isEmpty() && page.hasChildren()) {
            List<Item> all = context.getChannel(channel).getEntries();
            if (!all.isEmpty()) {
                for (Item entry : entries) {
                    if (entry == all.get(0)) {
                        links.add(entry);
                    }
                }
            }
        }
        return links;
    }

    private void buildNodes(Set<Item> entries, Set<Item2> pages) {
        LayerList layers = context.getChannel(channel);
        // Both maps are cleared, so nodes from the previous build are dropped.
        entryNodes.clear();
        pageNodes.clear();
        boolean unplaced = false;
        for (Item entry : entries) {
            Dimensions box = layers.stateFor(entry);
            // A box at 0,0 is taken as never placed. A single such node makes computeBounds place
            // all nodes again, which overwrites the stored places of the others.
            unplaced |= box.getX() == 0 && box.getY() == 0;
            entryNodes.put(entry, new LabelNode2(entry, this, box));
        }
        for (Item2 page : pages) {
            Dimensions box = layers.stateFor(page);
            unplaced |= box.getX() == 0 && box.getY() == 0;
            pageNodes.put(page, new LabelBox(page, this, box));
        }
        if (unplaced) {
            computeBounds();
        }
    }

    private List<NodeShape> allNodes() {
        List<NodeShape> nodes = new ArrayList<>(entryNodes.values());
        nodes.addAll(pageNodes.values());
        return nodes;
    }

    /**
     * The first node seeds the minimum. For example, nodes with top-left corners (40,40) and
     * (100,30) give minX 20 and minY 10. With no nodes the old origin stays.
     */
    private void computeOrigin() {
        boolean first = true;
        for (NodeShape node : allNodes()) {
            if (first) {
                minX = node.getLeft() - 20;
                minY = node.getTop() - 20;
                first = false;
            } else {
                minX = Math.min(minX, node.getLeft() - 20);
                minY = Math.min(minY, node.getTop() - 20);
            }
        }
    }

    @Override
    void collectNodes() {
        // The origin must be fixed before the lines, because every line end is shifted by it.
        computeOrigin();
        for (Map.Entry<Item2, LabelBox> page : pageNodes.entrySet()) {
            LabelBox from = page.getValue();
            // linksOf is given the entry nodes' keys here, so every linked entry has a node and
            // the lookup on the next line finds it.
            for (Item entry : linksOf(page.getKey(), entryNodes.keySet())) {
                LabelNode2 to = entryNodes.get(entry);
                drawLine(from.centerX() - minX, from.centerY() - minY, to.centerX() - minX, to.centerY() - minY,
                        LINK_COLOR);
            }
        }
        for (NodeShape node : allNodes()) {
            node.refresh();
        }
    }

    @Override
    int getMinX() {
        return minX;
    }

    @Override
    int getMinY() {
        return minY;
    }

    /** Places the nodes the way the layout kind says. */
    @Override
    void computeBounds() {
        switch (layoutKind) {
            case LAYERS:
                layoutLayers();
                break;
            case VERT:
                layoutColumns();
                break;
            default:
                layoutCircle();
                break;
        }
    }

    /**
     * Adds each width and the gaps between them. For example, widths 60 and 80 give 60 + 40 + 80 =
     * 180. The max keeps an empty row at 0 rather than -40.
     */
    private static int rowWidth(Iterable<? extends NodeShape> nodes) {
        int width = 0;
        for (NodeShape node : nodes) {
            width += node.getWidth() + GAP;
        }
        return Math.max(0, width - GAP);
    }

    private static int maxHeight(Iterable<? extends NodeShape> nodes) {
        int height = 0;
        for (NodeShape node : nodes) {
            height = Math.max(height, node.getBox().getHeight());
        }
        return height;
    }

    private static int maxWidth(Iterable<? extends NodeShape> nodes) {
        int width = 0;
        for (NodeShape node : nodes) {
            width = Math.max(width, node.getWidth());
        }
        return width;
    }

    private static void placeRow(Iterable<? extends NodeShape> nodes, int x, int y) {
        for (NodeShape node : nodes) {
            node.setPosition(x, y);
            x += node.getWidth() + GAP;
        }
    }

    private static void placeColumn(Iterable<? extends NodeShape> nodes, int x, int y) {
        for (NodeShape node : nodes) {
            node.setPosition(x, y);
            // The gap between nodes in a column is half the row gap, 20 pixels.
            y += node.getBox().getHeight() + GAP / 2;
        }
    }

    // entries in a row on top, the pages in a row below, both centred
    private void layoutLayers() {
        // Both rows are centred on the wider one. For example, an entries width of 180 and a pages
        // width of 300 start the entries at x 100 and the pages at x 40. The pages row sits the
        // tallest entry's height plus 160 below the top.
        int entriesWidth = rowWidth(entryNodes.values());
        int pagesWidth = rowWidth(pageNodes.values());
        int width = Math.max(entriesWidth, pagesWidth);
        placeRow(entryNodes.values(), GAP + (width - entriesWidth) / 2, GAP);
        int pagesY = GAP + maxHeight(entryNodes.values()) + 3 * GAP;
        placeRow(pageNodes.values(), GAP + (width - pagesWidth) / 2, pagesY);
    }

    // entries in a column on the left, the pages in a column on the right
    private void layoutColumns() {
        placeColumn(entryNodes.values(), GAP, GAP);
        // The pages column starts 160 to the right of the widest entry.
        placeColumn(pageNodes.values(), GAP + maxWidth(entryNodes.values()) + 4 * GAP, GAP);
    }

    // every node on one circle, the entries first
    private void layoutCircle() {
        List<NodeShape> nodes = allNodes();
        if (nodes.isEmpty()) {
            return;
        }
        int circumference = 0;
        for (NodeShape node : nodes) {
            circumference += node.getWidth() + GAP;
        }
        // The radius is the total of widths and gaps divided by 2π, but never below 100; a total
        // of 1000 gives 159. Using the same value for both centre coordinates keeps the circle
        // inside the panel.
        int radius = Math.max(100, (int) (circumference / (2 * Math.PI)));
        int center = GAP + maxWidth(nodes) / 2 + radius;
        for (int i = 0; i < nodes.size(); i++) {
            NodeShape node = nodes.get(i);
            // Angles start at minus π/2, so the first entry sits at the top. With y growing
            // downwards, the nodes go round clockwise, each one centred on its point.
            double angle = 2 * Math.PI * i / nodes.size() - Math.PI / 2;
            int x = center + (int) Math.round(radius * Math.cos(angle));
            int y = center + (int) Math.round(radius * Math.sin(angle));
            node.setPosition(x - node.getWidth() / 2, y - node.getBox().getHeight() / 2);
        }
    }

    /** Sizes the panel to the new picture; node places belong to the project, so it is marked changed. */
    public void refreshLayout() {
        // The project is marked changed on every call, including the one from setFocus, so
        // restoring a view state also marks it changed.
        context.markDirty();
        relayout();
    }

    @Override
    public Selection2 getSelection() {
        // This view offers no selection of its own.
        return null;
    }

    @Override
    public void setSelection(Selection2 selection) {
        // A null selection is ignored. Otherwise its nodes become the new item set, as in
        // setItems.
        if (selection != null) {
            setItems(new ArrayList<>(selection.getNodes()));
        }
    }

    /** The current layout kind and node places as a view state. */
    @Override
    public Focus getFocus() {
        Focus focus = new Focus(context, channel);
        focus.apply(LAYOUT_KEY, layoutKind.name());
        for (Map.Entry<Item, LabelNode2> entry : entryNodes.entrySet()) {
            // Places are stored as "left,top", for example "120,40".
            focus.apply(ENTRY_KEY + entry.getKey().getName(), placeOf(entry.getValue()));
        }
        for (Map.Entry<Item2, LabelBox> page : pageNodes.entrySet()) {
            focus.apply(PAGE_KEY + page.getKey().getSerial(), placeOf(page.getValue()));
        }
        return focus;
    }

    /** Takes the layout kind and the node places of the view state; nodes it does not name stay where they are. */
    @Override
    public void setFocus(Focus focus) {
        Map<String, String> settings = focus.getSettings();
        String kind = settings.get(LAYOUT_KEY);
        if (kind != null) {
            try {
                // An unknown kind name is logged and the previous kind is kept. Nodes are not laid
                // out again here; only the stored places move them.
                layoutKind = LayoutKind.valueOf(kind);
            } catch (IllegalArgumentException e) {
                Log.logException(e);
            }
        }
        for (Map.Entry<Item, LabelNode2> entry : entryNodes.entrySet()) {
            setPlace(entry.getValue(), settings.get(ENTRY_KEY + entry.getKey().getName()));
        }
        for (Map.Entry<Item2, LabelBox> page : pageNodes.entrySet()) {
            setPlace(page.getValue(), settings.get(PAGE_KEY + page.getKey().getSerial()));
        }
        redraw();
        refreshLayout();
    }

    private static String placeOf(NodeShape node) {
        return node.getLeft() + "," + node.getTop();
    }

    private static void setPlace(NodeShape node, String place) {
        if (place == null) {
            return;
        }
        // A place that does not split into exactly two fields, such as "120", is ignored.
        // Non-numeric fields are logged, and the node stays where it was.
        String[] fields = place.split(",");
        if (fields.length != 2) {
            return;
        }
        try {
            node.setPosition(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()));
        } catch (NumberFormatException e) {
            Log.logException(e);
        }
    }

    private NodeShape nodeAt(int x, int y) {
        // Pages are tested before entries, so where a page and an entry overlap, the page is the
        // one hit.
        for (LabelBox node : pageNodes.values()) {
            if (node.contains(x, y)) {
                return node;
            }
        }
        for (LabelNode2 node : entryNodes.values()) {
            if (node.contains(x, y)) {
                return node;
            }
        }
        return null;
    }

    static NodeShape hitTest(GraphCanvas canvas, int x, int y) {
        return canvas.nodeAt(x, y);
    }

    static Category2 channelOf(GraphCanvas canvas) {
        return canvas.channel;
    }
}
