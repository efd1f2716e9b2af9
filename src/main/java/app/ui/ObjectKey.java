package app.ui;

import java.util.Objects;

/**
 * Identity of one object written by the {@link SchemaExporter}: the model node and the kind record it is written for.
 */
class ObjectKey {
    private final TreeNode3 ref;
    private final Record kind;

    ObjectKey(TreeNode3 ref, Record kind) {
        this.ref = ref;
        this.kind = kind;
    }

    ObjectKey(FlowKey key) {
        this(key.getOption(), key.getLevel());
    }

    ObjectKey(Mapping key) {
        this(key.getItem(), key.getKind());
    }

    ObjectKey(Edge key, TreeNode3 node) {
        this(node, key.getLevel());
    }

    static ObjectKey of(Target target) {
        if (target.getHolder() == null) {
            return null;
        }
        return new ObjectKey(target.getHolder(), target.getExtra());
    }

    TreeNode3 getRef() {
        return ref;
    }

    Record getKind() {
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
