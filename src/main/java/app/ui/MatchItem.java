package app.ui;

// Tree row for the entries of a pair of items in one column that carry a given tag.
class MatchItem {
    private final Item2 first;
    private final Item2 second;
    private final Column column;
    private final Object tag;

    MatchItem(Item2 first, Item2 second, Column column, Object tag) {
        this.first = first;
        this.second = second;
        this.column = column;
        this.tag = tag;
    }

    Item2 getFirst() {
        return first;
    }

    Item2 getSecond() {
        return second;
    }

    Column getColumn() {
        return column;
    }

    Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return tag == null ? "" : String.valueOf(tag);
    }
}
