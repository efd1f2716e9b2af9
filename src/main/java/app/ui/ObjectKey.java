/*
 * Pairs a model node with a group node to form a value key. A key can be built directly or from a
 * flow key, mapping, edge or target. Equality and hash use both parts, so keys for the same pair
 * match in hash maps and sets.
 */
package app.ui;

import java.util.Objects;

/**
 * Identity of one object written by the {@link SchemaExporter}: the model node and the group node it is written for.
 */
class ObjectKey {
    private final TreeNode3 ref;
    private final GroupNode kind;

    /**
     * The group comes first and the node second. The getNode() results of the other sources fill
     * the group part.
     */
    ObjectKey(GroupNode kind, TreeNode3 ref) {
        this.ref = ref;
        this.kind = kind;
    }

    ObjectKey(FlowKey key) {
        this(key.getNode(), key.getOption());
    }

    ObjectKey(Mapping key) {
        this(key.getNode(), key.getItem());
    }

    ObjectKey(Edge key, TreeNode3 node) {
        this(key.getNode(), node);
    }

    static ObjectKey of(Target target) {
        // A target with no holder yields null rather than a key with a null node.
        if (target.getHolder() == null) {
            return null;
        }
        return new ObjectKey(target.getNode(), target.getHolder());
    }

    TreeNode3 getRef() {
        return ref;
    }

    GroupNode getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ObjectKey)) {
            return false;
        }
        ObjectKey other = (ObjectKey) obj;
        return Objects.equals(ref, other.ref) && Objects.equals(kind, other.kind);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ref, kind);
    }
}
