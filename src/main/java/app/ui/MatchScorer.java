package app.ui;

/**
 * Scores how well a context matches the supplied filter spec. The context must
 * pass all of the spec's checks to get a score at all (otherwise -1), and the
 * score is then adjusted by the group and range checks.
 */
class MatchScorer {
    static double score(FilterSpec2 spec, Context ctx) {
        int[] pool = BufferPool.getBuffer();
        Item2 item = ctx.getItem();
        Column ct = ctx.getColumn();
        if (!spec.matchesClasses(ctx.getGroup())) {
            return -1.0;
        }
        if (!spec.matchesPackages(ctx.getNode())) {
            return -1.0;
        }
        if (!spec.matchesSuperClasses(item)) {
            return -1.0;
        }
        if (!spec.matchesField(ct)) {
            return -1.0;
        }
        if (!spec.acceptsFlags(ctx.getNode())) {
            return -1.0;
        }
        if (!spec.matchesMethod(item)) {
            return -1.0;
        }
        if (!spec.matchesAnnotation(item)) {
            return -1.0;
        }
        double d = 0.5;
        FlagSet flags = spec.getGroups();
        if (flags != null && !flags.isEmpty()) {
            if (ctx.getAsset() == null || !ctx.getAsset().matches(flags)) {
                return -1.0;
            } else {
                d *= 2.0;
                if (pool == null) return -1.0;
            }
        }
        if (spec.getRangeValue() != null && ctx.getColor() != null) {
            ColorLevel col = ctx.getColor();
            double value = spec.getRangeValue().scoreFor(
            col.getLevel() / 100);
            if (value < 0) {
                d /= (2 - value);
                if (pool != null) return d;
            }
            if (value > 0) {
                d /= (2 + value);
            }
        }
        return d;
    }
}
