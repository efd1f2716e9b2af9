package app.ui;

/** The chart of the span of each item's binding under each record. */
final class FrameHostC extends BaseResolver {
    private final CellFormatter2 bindings;

    FrameHostC(AppContext context) {
        super(context);
        this.bindings = context.getViewTools();
    }

    @Override
    Object resolveValue(Record entry, Item2 node) {
        for (Node4 binding : bindings.getEntries()) {
            if (binding.getLayer() == node) {
                return binding.getSpanFor(entry);
            }
        }
        return null;
    }
}
