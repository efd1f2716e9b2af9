package app.ui;

/**
 * The share of the current row item in the total of the current column over all items
 */
class RatioCell extends ReportCell {

    RatioCell(ReportContext context) {
        super(context);
    }

    @Override
    ValueSeries getGroup() {
        return ValueSeries.createSeries(context.getContext(), 0, 1, true);
    }

    @Override
    Object getValue() {
        Item2 item = context.getCurrentItem();
        Column column = context.getCurrentColumn();
        if (item == null || column == null) {
            return null;
        }
        double total = 0;
        for (Item2 other : context.allNodes()) {
            total += NumberValue.doubleValue(other.getStyleValue(column));
        }
        if (total <= 0) {
            return 0.0;
        }
        return NumberValue.doubleValue(item.getStyleValue(column)) / total;
    }
}
