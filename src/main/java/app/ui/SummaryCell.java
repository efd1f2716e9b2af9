/*
 * Supplies the summary value for a report cell. In edition two it is the current item's number for
 * the current layout; otherwise it is the item's style value for the current column.
 */
package app.ui;

/**
 * Contains the summary value for the current column/row
 */
class SummaryCell extends ReportCell {

    SummaryCell(ReportContext context) {
        super(context);
    }

    @Override
    ValueSeries getGroup() {
        return null;
    }

    @Override
    Object getValue() {
        // edition two reads the value of the current layout
        if (Edition.isEditionTwo()) {
            return layoutValue();
        }
        return itemValue();
    }

    private Object itemValue() {

        int f = ReportContext.pollFlags();
        Item2 item = context.getCurrentItem();
        Column column = context.getCurrentColumn();

        // Without a current column, NumberValue.sum folds the item's marker style values onto the
        // starting value from getActionHandler.
        if (column == null) {
            AppContext ctx = context.getContext();
            NumberValue v = ctx.getActionHandler();
            for(Column marker : ctx.getMarkers()) {
                v = NumberValue.sum(ctx, v, item.getStyleValue(marker));
                if (f == 0) break;
            }
            return v;
        }
        return item.getStyleValue(column);
    }

    private Object layoutValue() {
        return context.getCurrentItem().getNumberFor(context.getCurrentLayout());
     }
}
