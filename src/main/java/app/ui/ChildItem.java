package app.ui;

// Tree row under a linked pair of items: the pair's values for one asset group.
class ChildItem {
    private final Item2 first;
    private final Item2 second;
    private final Asset asset;

    ChildItem(Item2 first, Item2 second, Asset asset) {
        this.first = first;
        this.second = second;
        this.asset = asset;
    }

    Item2 getFirst() {
        return first;
    }

    Item2 getSecond() {
        return second;
    }

    Asset getAsset() {
        return asset;
    }

    @Override
    public String toString() {
        return asset == null ? "" : String.valueOf(asset);
    }
}
