package app.ui;

/** Rates a block node and its children for a {@link NodeEvaluator}. */
final class NodeScoring {

    private NodeScoring() {
    }

    /**
     * Rates the children first; a node with children gets the best of their ratings,
     * a leaf is rated from its importance and the number of nodes of the set still in play.
     */
    static void evaluate(NodeEvaluator evaluator, Node2 header, NodeSet state, ColorLevel range) {
        if (header == null)
            return;
        Rating best = null;
        for (Node2 child : header.getChildren()) {
            evaluate(evaluator, child, state, range);
            best = Rating.best(best, evaluator.getResult(child));
        }
        if (best == null)
            best = Rating.create(header.getImportance(), state.countRemaining(), 1.0, 0);
        evaluator.putResult(header, best);
    }
}
