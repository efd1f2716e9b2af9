package app.ui;

import java.util.List;

/** The chart of the sum of the bound values of each column's bindings under each record. */
final class FrameHostK extends RecordColumnResolver {

    FrameHostK(AppContext context) {
        super(context);
    }

    @Override
    double resolveValue(Record entry, List<Node4> bindings) {
        double sum = 0d;
        for (Node4 binding : bindings) {
            sum += NumberValue.doubleValue(binding.getBoundsFor(entry));
        }
        return sum;
    }
}
