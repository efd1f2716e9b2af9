package app.ui;

// Tree row that stands for one referenced node.
class RefItem {
    private final Node4 ref;

    RefItem(Node4 ref) {
        this.ref = ref;
    }

    Node4 getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return ref == null ? "" : String.valueOf(ref);
    }
}
