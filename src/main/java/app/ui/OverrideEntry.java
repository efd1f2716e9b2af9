package app.ui;

/**
 * The count, rate and score a path node or scope had for one record, kept by an {@link OverrideStore} so they can
 * be put back on the node later.
 */
public class OverrideEntry {

    final OverrideStore store;
    private final Value count;
    private final Value rate;
    private final Value score;

    public OverrideEntry(OverrideStore store, Value count, Value rate, Value score) {
        this.store = store;
        this.count = count;
        this.rate = rate;
        this.score = score;
    }

    static Value countOf(OverrideEntry entry) {
        return entry.count;
    }

    static Value rateOf(OverrideEntry entry) {
        return entry.rate;
    }

    static Value scoreOf(OverrideEntry entry) {
        return entry.score;
    }
}
