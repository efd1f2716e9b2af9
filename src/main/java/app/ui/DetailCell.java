package app.ui;

/**
 * The value of the current row item for the current layout
 */
class DetailCell extends ReportCell {

    DetailCell(ReportContext context) {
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
        return item.getNumberFor(context.getCurrentLayout());
    }
}
