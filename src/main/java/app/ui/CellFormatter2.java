package app.ui;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The session's bindings (Node4: layer x role x group), kept per channel, with the lookups the views and
 * reports make on them. The static switches are the run-time flags the callers branch on.
 */
public class CellFormatter2 {
    private final AppContext context;
    private final Map<Category2, List<Node4>> channels = new EnumMap<>(Category2.class);
    private final List<Node4> nodes = new ArrayList<>();

    public CellFormatter2(AppContext context) {
        this.context = context;
    }

    // ---- static switches ----

    public static boolean isDebug() {
        return false;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isFlagB() {
        return true;
    }

    public static boolean isFlagC() {
        return false;
    }

    public static boolean isFlagged() {
        return false;
    }

    public static boolean isStrictOn() {
        return false;
    }

    public static boolean isTraceOn() {
        return true;
    }

    public static boolean isVerbose() {
        return true;
    }

    public static boolean isActive() {
        return true;
    }

    // ---- the cache ----

    /** Adds a binding of the session to the channel's list. */
    void add(Category2 channel, Node4 node) {
        if (node == null || this.nodes.contains(node)) {
            return;
        }
        this.nodes.add(node);
        this.channels.computeIfAbsent(channel, c -> new ArrayList<>()).add(node);
    }

    public Node4[] getNodes() {
        return this.nodes.toArray(new Node4[0]);
    }

    public Node4[] getBindings() {
        return getNodes();
    }

    public Node4[] getItems() {
        return getNodes();
    }

    public Node4[] getLayers() {
        return getNodes();
    }

    public Node4[] getAllNodes() {
        return getNodes();
    }

    public Node4[] getSelectedNodes() {
        return getNodes();
    }

    public List<Node4> getEntries() {
        return new ArrayList<>(this.nodes);
    }

    /** The channel's bindings. */
    public List<Node4> collectLinks(Category2 channel) {
        List<Node4> list = this.channels.get(channel);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The paths of every item the channel's layer list holds. */
    public List<PathNode> nodesFor(Category2 channel) {
        List<PathNode> result = new ArrayList<>();
        for (Item item : this.context.getChannel(channel).getEntries()) {
            result.addAll(item.getPaths());
        }
        return result;
    }

    /** The cell states of the channel's bindings on that layer and role (any role for null). */
    public List<CellState> collect(Category2 channel, Item2 layer, Asset role) {
        List<CellState> result = new ArrayList<>();
        for (Node4 node : collectLinks(channel)) {
            if (node.getLayer() == layer && (role == null || node.getRole() == role)
                    && node.getTransform() != null) {
                result.add(node.getTransform());
            }
        }
        return result;
    }

    private Node4 find(Item2 layer, Asset role, Column group) {
        for (Node4 node : this.nodes) {
            if (node.getLayer() == layer && (role == null || node.getRole() == role)
                    && (group == null || node.getGroup() == group)) {
                return node;
            }
        }
        return null;
    }

    public Node4 lookupNode(CellState cell, Column group) {
        return cell == null ? null : find(cell.getModel(), null, group);
    }

    /** The bindings of the cell's layer by their column group; empty for a null cell. */
    public ViewMap mapFor(CellState cell) {
        ViewMap map = new ViewMap();
        if (cell == null) {
            return map;
        }
        for (Node4 node : this.nodes) {
            if (node.getLayer() == cell.getModel() && !map.containsKey(node.getGroup())) {
                map.put(node.getGroup(), node);
            }
        }
        return map;
    }

    public Node4 lookupNode(UnitInstance unit, Column group) {
        return unit == null ? null : find(unit.getDefinition(), null, group);
    }

    /** The bound value of the layer's binding for the record, or null when there is no binding. */
    public NumberValue format(Record record, Item2 layer, Asset role, Column group) {
        Node4 node = find(layer, role, group);
        return node == null ? null : node.getBoundsFor(record);
    }

    /** The colour level of the layer's binding for the record, or null when there is no binding. */
    public ColorLevel resolve(Record record, Item2 layer, Asset role, Column group) {
        Node4 node = find(layer, role, group);
        return node == null ? null : node.getColorFor(record);
    }
}
