package app.ui;

/**
 * Combines the verdicts of the items of a report into one (see {@link Verdict#combine}).
 */
public class VerdictCollector {
    private Verdict result = Verdict.ANY;

    /** The owner project takes no part in combining. */
    public VerdictCollector(AppContext owner) {
    }

    public void add(CatalogItem item, Verdict verdict) {
        result = Verdict.combine(result, verdict);
    }

    public Verdict getResult() {
        return result;
    }
}
