package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The nodes shown in a graph panel: the visible items and collapsed pages of a tree. */
class Graph {
    private final List<Node> nodes = new ArrayList<>();

    Graph(List<?> nodes) {
        for (Object o : nodes) {
            if (o instanceof Node) {
                Node node = (Node) o;
                node.setGraph(this);
                this.nodes.add(node);
            }
        }
    }

    List<Node> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    /** The node showing the object; for an item not shown itself, the node of its nearest shown parent or its page. */
    Node findNode(Object object) {
        Node node = nodeOf(object);
        if (node != null || !(object instanceof Item2)) {
            return node;
        }
        Item2 item = (Item2) object;
        for (Item2 parent = item.getParent(); parent != null; parent = parent.getParent()) {
            node = nodeOf(parent);
            if (node != null) {
                return node;
            }
        }
        return nodeOf(item.getOwner());
    }

    private Node nodeOf(Object object) {
        if (object == null) {
            return null;
        }
        for (Node node : nodes) {
            if (node.getPayload() == object) {
                return node;
            }
        }
        return null;
    }

    /** The page registry whose page order gives the graph's layers. */
    ItemRegistry getModel() {
        for (Node node : nodes) {
            AppContext context = node.getContext();
            if (context != null) {
                return context.getPageRegistry();
            }
        }
        return null;
    }
}
