package app.ui;

/**
 * The total of the current column over all items
 */
class TotalCell extends ReportCell {

    TotalCell(ReportContext context) {
        super(context);
    }

    @Override
    ValueSeries getGroup() {
        return null;
    }

    @Override
    Object getValue() {
        Column column = context.getCurrentColumn();
        if (column == null) {
            return null;
        }
        AppContext ctx = context.getContext();
        NumberValue v = NumberValue.zero();
        for (Item2 item : context.allNodes()) {
            v = NumberValue.sum(ctx, v, item.getStyleValue(column));
        }
        return v;
    }
}
