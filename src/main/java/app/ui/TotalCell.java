/*
 * Sums the current column's style values over all nodes of the context, whatever item is asked
 * about.
 */
package app.ui;

/**
 * The total of the current column over all items
 */
class TotalCell extends ItemCell {

    TotalCell(ReportContext context) {
        super(context);
    }

    @Override
    Object getValue() {
        return valueOf(null);
    }

    @Override
    Object valueOf(Item2 item) {
        Column column = context.getCurrentColumn();
        if (column == null) {
            return null;
        }
        AppContext ctx = context.getContext();
        // Starts from zero, so a context with no nodes gives zero, while no current column gives
        // null.
        NumberValue v = NumberValue.zero();
        for (Item2 each : context.allNodes()) {
            v = NumberValue.sum(ctx, v, each.getStyleValue(column));
        }
        return v;
    }
}
