package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scopes of one group node and kind in a {@link ScopedStateStore}: for a parent catalog item the child chosen as its scope.
 */
public class KeyMap {
    private final GroupNode node;
    private final Record kind;
    private final Map<CatalogItem, CatalogItem> map = new LinkedHashMap<>();

    public KeyMap(GroupNode node, Record kind) {
        this.node = node;
        this.kind = kind;
    }

    public KeyMap(KeyMap other) {
        this(other.node, other.kind);
        this.map.putAll(other.map);
    }

    public void register(CatalogItem parent, CatalogItem item, AppContext context) {
        map.put(parent, item);
    }

    public CatalogItem lookup(CatalogItem parent) {
        return map.get(parent);
    }

    public Map<CatalogItem, CatalogItem> getMap() {
        return map;
    }

    public GroupNode getNode() {
        return node;
    }

    public Record getKind() {
        return kind;
    }
}
