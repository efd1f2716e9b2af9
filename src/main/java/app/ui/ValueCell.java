package app.ui;

/**
 * The effective value of the current row item for the current column, overrides included
 */
class ValueCell extends ReportCell {

    ValueCell(ReportContext context) {
        super(context);
    }

    @Override
    ValueSeries getGroup() {
        return null;
    }

    @Override
    Object getValue() {
        Item2 item = context.getCurrentItem();
        if (item == null) {
            return null;
        }
        return item.getStyle(context.getCurrentColumn()).getEffectiveValue();
    }
}
