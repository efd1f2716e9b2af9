package app.ui;

// Tree row for one column of an item: the item's value in that column.
class ItemRow {
    private final Item2 node;
    private final Column column;

    ItemRow(Item2 node, Column column) {
        this.node = node;
        this.column = column;
    }

    Item2 getNode() {
        return node;
    }

    Column getColumn() {
        return column;
    }

    @Override
    public String toString() {
        return column == null ? "" : String.valueOf(column);
    }
}
