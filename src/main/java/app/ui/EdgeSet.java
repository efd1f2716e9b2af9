package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rule set of one group node and level in a {@link GrantTable}: the options recorded for them.
 */
public class EdgeSet {
    private final GroupNode node;
    private final Record level;
    private final Map<Node2, Node2> map = new LinkedHashMap<>();

    public EdgeSet(GroupNode node, Record level) {
        this.node = node;
        this.level = level;
    }

    public EdgeSet(EdgeSet other) {
        this(other.node, other.level);
        this.map.putAll(other.map);
    }

    public void add(Node2 option) {
        map.put(option, option);
    }

    public Node2 lookup(Node2 option) {
        return map.get(option);
    }

    public Map<Node2, Node2> getMap() {
        return map;
    }

    public GroupNode getNode() {
        return node;
    }

    public Record getLevel() {
        return level;
    }
}
