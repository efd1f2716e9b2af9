package app.ui;

import java.util.Objects;

/**
 * Key of one grant in a {@link GrantTable}: group node, level record and option.
 * A key used only for look-ups may be reset with {@link #set}.
 */
public class FlowKey {
    private GroupNode node;
    private Record level;
    private Node2 option;

    public FlowKey() {
    }

    public FlowKey(GroupNode node, Record level, Node2 option) {
        set(node, level, option);
    }

    public FlowKey(FlowKey other) {
        this(other.node, other.level, other.option);
    }

    public void set(GroupNode node, Record level, Node2 option) {
        this.node = node;
        this.level = level;
        this.option = option;
    }

    public GroupNode getNode() {
        return node;
    }

    public Record getLevel() {
        return level;
    }

    public Node2 getOption() {
        return option;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlowKey)) {
            return false;
        }
        FlowKey other = (FlowKey) obj;
        return node == other.node && level == other.level && option == other.option;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(node), System.identityHashCode(level),
                System.identityHashCode(option));
    }
}
