package app.ui;

import java.util.Objects;

/**
 * Key of one state in a {@link ScopedStateStore}: group node, kind record and catalog item.
 * A key used only for look-ups may be reset with {@link #set}.
 */
public class Mapping {
    private GroupNode node;
    private Record kind;
    private CatalogItem item;

    public Mapping() {
    }

    public Mapping(GroupNode node, Record kind, CatalogItem item) {
        set(node, kind, item);
    }

    public Mapping(Mapping other) {
        this(other.node, other.kind, other.item);
    }

    public void set(GroupNode node, Record kind, CatalogItem item) {
        this.node = node;
        this.kind = kind;
        this.item = item;
    }

    public GroupNode getNode() {
        return node;
    }

    public Record getKind() {
        return kind;
    }

    public CatalogItem getItem() {
        return item;
    }

    /** The note of the mapped item, written below the mapping in reports. */
    public String getTag() {
        return item == null ? null : item.getDescription();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Object part : new Object[] {node, kind, item}) {
            if (part != null) {
                if (text.length() > 0) {
                    text.append(" / ");
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Mapping)) {
            return false;
        }
        Mapping other = (Mapping) obj;
        return node == other.node && kind == other.kind && item == other.item;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(node), System.identityHashCode(kind),
                System.identityHashCode(item));
    }
}
