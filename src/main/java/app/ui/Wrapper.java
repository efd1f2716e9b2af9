package app.ui;

/** A tree entry that stands for an asset. */
public class Wrapper {
    private final Asset asset;

    public Wrapper(Asset asset) {
        this.asset = asset;
    }

    public Asset getAsset() {
        return asset;
    }

    @Override
    public String toString() {
        return asset == null ? "" : asset.getDisplayName();
    }
}
