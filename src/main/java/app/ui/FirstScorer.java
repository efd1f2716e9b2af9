package app.ui;

/**
 * Computes the "first score" for a given Record: the values of all items of the source report
 * the group may access, accumulated at the group's tier level.
 */
public class FirstScorer {

    private final AppContext repository;
    private final GroupNode settings;
    private final PolicyScope context;
    private final Report graph;

    public FirstScorer(PolicyScope ctx) {
        this.context = ctx;
        this.repository = ctx.getModel();
        this.settings = ctx.getKey();
        this.graph = ctx.getSource();
    }

    /** Returns 0 if the tier level is NA. */
    public double score(Record node) {
        if (settings.getTierLevel() == Verdict.NA) return 0.0;

        ScoreTally tally = new ScoreTally(repository);
        for (CatalogItem item : graph.getFlatItems()) {
            if (settings.getPolicy().getAccess(item) == AccessLevel.NO) continue;
            tally.accumulate(item.getCandidate(context, node), settings.getTierLevel());
        }
        return tally.average();
    }
}
