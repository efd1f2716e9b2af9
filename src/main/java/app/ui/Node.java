/*
 * Wraps either an item, a named entry or nothing as a graph node, and derives its name, layer,
 * context and item list from whichever it holds. Edges are not stored. getOutgoing and getIncoming
 * read the links of the node's items and map each linked item back to a node through the graph's
 * findNode, so a node holding an entry gathers the links of all its items.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Node of a dependency graph: one item, or one collapsed page standing for all its items. */
class Node {
    private final Object payload;
    private Graph graph;

    Node() {
        this.payload = null;
    }

    Node(Item2 item) {
        this.payload = item;
    }

    Node(NamedEntry entry) {
        this.payload = entry;
    }

    Object getPayload() {
        return payload;
    }

    Graph getGraph() {
        return graph;
    }

    void setGraph(Graph graph) {
        this.graph = graph;
    }

    /**
     * True only for item nodes, and hasBorder only for entry nodes, so an empty node has neither.
     */
    boolean isMarked() {
        return payload instanceof Item2;
    }

    boolean hasBorder() {
        return payload instanceof NamedEntry;
    }

    /**
     * For an item, this is the entry that owns it; an entry node returns itself, and an empty node
     * returns null.
     */
    NamedEntry getLayer() {
        if (payload instanceof Item2) {
            return ((Item2) payload).getOwner();
        }
        if (payload instanceof NamedEntry) {
            return (NamedEntry) payload;
        }
        return null;
    }

    String getName() {
        if (payload instanceof Item2) {
            return ((Item2) payload).getName();
        }
        if (payload instanceof NamedEntry) {
            return ((NamedEntry) payload).getName();
        }
        return "";
    }

    AppContext getContext() {
        if (payload instanceof Item2) {
            return ((Item2) payload).project;
        }
        if (payload instanceof NamedEntry) {
            return ((NamedEntry) payload).getStore();
        }
        return null;
    }

    /**
     * A new list is built on each call, so callers may change it freely. An entry fills it through
     * collectItems.
     */
    List<Item2> getItems() {
        List<Item2> items = new ArrayList<>();
        if (payload instanceof Item2) {
            items.add((Item2) payload);
        } else if (payload instanceof NamedEntry) {
            ((NamedEntry) payload).collectItems(items);
        }
        return items;
    }

    List<Node> getOutgoing(Graph graph) {
        return linked(graph, true);
    }

    List<Node> getIncoming(Graph graph) {
        return linked(graph, false);
    }

    /**
     * The graph passed in is used, not the one stored by setGraph; a null graph gives an empty
     * list. Targets with no node in that graph are skipped. The node itself is excluded, so links
     * between items of the same entry node make no self-loop. Each neighbour appears once even
     * when reached from several items.
     */
    private List<Node> linked(Graph graph, boolean outgoing) {
        List<Node> result = new ArrayList<>();
        if (graph == null) {
            return result;
        }
        for (Item2 item : getItems()) {
            Collection<Item2> targets = outgoing ? item.getOutgoingLinks().keySet() : item.getIncomingLinks().keySet();
            for (Item2 target : targets) {
                Node node = graph.findNode(target);
                if (node != null && node != this && !result.contains(node)) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return payload == null ? "" : payload.toString();
    }
}
