/*
 * Keeps node sources in insertion order without nulls or duplicates, along with a live selection
 * set that remove keeps in step; read fills the list from XML children and write emits them in the
 * same order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The project's node sources in order, with the set of those checked in the results table. */
public class ResultModel {

    private final AppContext owner;
    private final List<NodeSource> nodes = new ArrayList<>();
    private final Set<NodeSource> selection = new HashSet<>();

    public ResultModel(AppContext owner) {
        this.owner = owner;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public NodeSource getNode(int index) {
        return nodes.get(index);
    }

    public void add(NodeSource node) {
        // Duplicates are judged by equals, so reading an equal source twice adds it only once.
        if (node != null && !nodes.contains(node)) {
            nodes.add(node);
        }
    }

    public void remove(NodeSource node) {
        nodes.remove(node);
        selection.remove(node);
    }

    /**
     * The set itself is returned, so changes callers make go straight into the model.
     */
    public Set<NodeSource> getSelectionSet() {
        return selection;
    }

    public NodeSource find(String name) {
        for (NodeSource node : nodes) {
            if (node.getName() != null && node.getName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    /** A name no node source has yet, for a new one. */
    public String getName() {
        // Starts at the count plus one and counts up past names already taken: with sources named
        // "1" and "3", it tries "3", then returns "4".
        int n = nodes.size() + 1;
        String name = String.valueOf(n);
        while (find(name) != null) {
            name = String.valueOf(++n);
        }
        return name;
    }

    public void write(XmlStreamWriter writer, boolean full) {
        for (NodeSource node : nodes) {
            node.writeTo(writer, full);
        }
    }

    public void read(XmlNode root) {
        for (XmlNode child : root.getChildren()) {
            NodeSource node = NodeSource.read(owner, child);
            if (node != null) {
                add(node);
            }
        }
    }

    AppContext getOwner() {
        return owner;
    }
}
