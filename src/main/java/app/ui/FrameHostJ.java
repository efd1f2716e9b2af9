package app.ui;

import java.util.List;

/** The chart of the total weight of each column's bindings under each record. */
final class FrameHostJ extends RecordColumnResolver {

    FrameHostJ(AppContext context) {
        super(context);
    }

    @Override
    double resolveValue(Record entry, List<Node4> bindings) {
        double weight = 0d;
        for (Node4 binding : bindings) {
            weight += binding.weightFor(entry);
        }
        return weight;
    }
}
