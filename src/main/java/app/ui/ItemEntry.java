/*
 * Wraps one Node4 as a legend entry and answers name, item, style, column and per-record colour
 * level by reading through to that node. build turns a list of nodes into entries in the same
 * order, and that order is the index that IndexFormat labels.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** One indexed entry of a chart legend: a node with the variant that causes it, the item it falls on and its column. */
public class ItemEntry {
    private final Node4 node;

    public ItemEntry(Node4 node) {
        this.node = node;
    }

    public static List<ItemEntry> build(AppContext context, List<Node4> nodes) {
        List<ItemEntry> entries = new ArrayList<>();
        // A null list yields an empty list, and null elements are skipped. As a result, an entry's
        // position can differ from its node's position in the input.
        if (nodes == null) {
            return entries;
        }
        for (Node4 node : nodes) {
            if (node != null) {
                entries.add(new ItemEntry(node));
            }
        }
        return entries;
    }

    /**
     * The name comes from the node's mode when present, else from its style, else an empty string.
     */
    public String getName() {
        Chapter mode = node.getMode();
        if (mode != null) {
            return mode.getName();
        }
        Config style = node.getStyle();
        return style == null ? "" : style.getName();
    }

    public String getTitle() {
        return getName();
    }

    /**
     * getItem, getNode and getCategory all return the node's layer. getProvider and getKind both
     * return its group.
     */
    public Item2 getItem() {
        return node.getLayer();
    }

    public Config getStyle() {
        return node.getStyle();
    }

    public Item2 getNode() {
        return node.getLayer();
    }

    public Item2 getCategory() {
        return node.getLayer();
    }

    public Column getProvider() {
        return node.getGroup();
    }

    public Column getKind() {
        return node.getGroup();
    }

    public ColorLevel getLevelFor(Record record) {
        return node.getColorFor(record);
    }
}
