package app.ui;

// Tree row under a linked pair of items: the entry for one asset reached through one column.
class DetailItem {
    private final Item2 first;
    private final Item2 second;
    private final Column column;
    private final Asset asset;

    DetailItem(Item2 first, Item2 second, Column column, Asset asset) {
        this.first = first;
        this.second = second;
        this.column = column;
        this.asset = asset;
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

    Asset getAsset() {
        return asset;
    }

    @Override
    public String toString() {
        return asset == null ? "" : String.valueOf(asset);
    }
}
