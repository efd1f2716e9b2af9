package app.ui;

// Tree row under a linked pair of items: the pair's values for one tagged variant.
class SiblingItem {
    private final Item2 first;
    private final Item2 second;
    private final Config tag;

    SiblingItem(Item2 first, Item2 second, Config tag) {
        this.first = first;
        this.second = second;
        this.tag = tag;
    }

    Item2 getFirst() {
        return first;
    }

    Item2 getSecond() {
        return second;
    }

    Config getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return tag == null ? "" : String.valueOf(tag);
    }
}
