package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Computes the "related score" for a given Record from the values of all
 * items reachable through the {@link Rule2} relation of the source report.
 */
public class RelationScorer {

    private final AppContext repository;
    private final GroupNode       settings;
    private final PolicyScope       context;
    private final Report graph;

    /**
     * @param ctx    the context that owns this scorer
     */
    public RelationScorer(PolicyScope ctx) {
        this.context  = ctx;
        this.repository = ctx.getModel();
        this.settings  = ctx.getKey();
        this.graph = ctx.getSource();
    }

    /**
     * Computes the related score for {@code node}.
     * Returns 0 if the tier level is NA or if no rule applies.
     *
     * @param node   the record to score
     */
    public double computeScore(Record node) {
        if (settings.getTierLevel() == Verdict.NA) return 0.0;

        Rule2 rule = ValueRegistry.find(graph.getName(), null);
        if (rule == null) return 0.0;


        // Collect all items reachable through the relation
        Set<CatalogItem> relatedItems = new HashSet<>();
        for (CatalogItem item : graph.getFlatItems()) {
            for (String relatedName : rule.childNames(item, context)) {
                CatalogItem related = graph.getItem(relatedName);
                if (related != null) {
                    relatedItems.add(related);
                }
            }
        }

        // Accumulate the values of those items
        ScoreTally systemScore = new ScoreTally(repository);
        for (CatalogItem item : relatedItems) {
            addContribution(node, systemScore, item);
        }
        return systemScore.average();
    }

    /** Takes the value of {@code item} in {@code node} and accumulates it, unless access to the item is NO. */
    protected void addContribution(Record node, ScoreTally sum, CatalogItem item) {
        if (settings.getPolicy().getAccess(item) == AccessLevel.NO) return;

        sum.accumulate(item.getCandidate(context, node), settings.getTierLevel());
    }
}
