package app.ui;

/** The chart of the sum of the bound values of all bindings of each item under each record. */
final class FrameHostH extends BaseResolver {
    private final AppContext context;

    FrameHostH(AppContext context) {
        super(context);
        this.context = context;
    }

    @Override
    Object resolveValue(Record entry, Item2 node) {
        double sum = 0d;
        boolean bound = false;
        for (Node4 binding : context.getViewTools().getEntries()) {
            if (binding.getLayer() == node) {
                sum += NumberValue.doubleValue(binding.getBoundsFor(entry));
                bound = true;
            }
        }
        return bound ? NumberValue.fromDouble(context, sum) : null;
    }
}
