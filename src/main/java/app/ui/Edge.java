package app.ui;

import java.util.Objects;

/**
 * Key of one rule set in a {@link GrantTable}: group node and level record.
 * A key used only for look-ups may be reset with {@link #set}.
 */
public class Edge {
    private GroupNode node;
    private Record level;

    public Edge() {
    }

    public Edge(GroupNode node, Record level) {
        set(node, level);
    }

    public void set(GroupNode node, Record level) {
        this.node = node;
        this.level = level;
    }

    public GroupNode getNode() {
        return node;
    }

    public Record getLevel() {
        return level;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Edge)) {
            return false;
        }
        Edge other = (Edge) obj;
        return node == other.node && level == other.level;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(node), System.identityHashCode(level));
    }
}
