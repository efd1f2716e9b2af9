package app.ui;

// Tree row for the total one item passes to another through one cause column.
class TotalItem {
    private final Item2 source;
    private final Item2 node;
    private final Column cause;

    TotalItem(Item2 source, Item2 node, Column cause) {
        this.source = source;
        this.node = node;
        this.cause = cause;
    }

    Item2 getSource() {
        return source;
    }

    Item2 getNode() {
        return node;
    }

    Column getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return node == null ? "" : String.valueOf(node);
    }
}
