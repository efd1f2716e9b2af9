package app.ui;

/**
 * The share of the current row item in the total of the current column over all items
 */
class RatioCell extends ItemCell {

    RatioCell(ReportContext context) {
        super(context);
    }

    @Override
    ValueSeries getGroup() {
        return ValueSeries.createSeries(context.getContext(), 0, 1, true);
    }

    @Override
    Object valueOf(Item2 item) {
        Column column = context.getCurrentColumn();
        if (column == null) {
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
