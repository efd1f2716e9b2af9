package app.ui;

/** The chart of the bound value of each item's binding under each record. */
final class FrameHostD extends BaseResolver {
    private final CellFormatter2 bindings;

    FrameHostD(AppContext context) {
        super(context);
        this.bindings = context.getViewTools();
    }

    @Override
    Object resolveValue(Record entry, Item2 node) {
        return bindings.format(entry, node, null, null);
    }
}
