package app.ui;

/** The chart of the highest colour level among all bindings of each item under each record. */
final class FrameHostG extends BaseResolver {
    private final CellFormatter2 bindings;

    FrameHostG(AppContext context) {
        super(context);
        this.bindings = context.getViewTools();
    }

    @Override
    Object resolveValue(Record entry, Item2 node) {
        ColorLevel level = null;
        for (Node4 binding : bindings.getEntries()) {
            if (binding.getLayer() == node) {
                level = ColorLevel.maxLevel(level, binding.getColorFor(entry));
            }
        }
        return level == null ? Limits.EMPTY : level;
    }
}
