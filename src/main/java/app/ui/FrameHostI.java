package app.ui;

import java.util.List;

/** The chart of the highest colour level among each column's bindings under each record. */
final class FrameHostI extends RecordColumnResolver {

    FrameHostI(AppContext context) {
        super(context);
    }

    @Override
    double resolveValue(Record entry, List<Node4> bindings) {
        ColorLevel level = null;
        for (Node4 binding : bindings) {
            level = ColorLevel.maxLevel(level, binding.getColorFor(entry));
        }
        return level == null ? 0d : Math.max(0, level.getLevel());
    }
}
