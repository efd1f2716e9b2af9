package app.ui;

/**
 * The name of the current row item
 */
class TextCell extends ReportCell {

    TextCell(ReportContext context) {
        super(context);
    }

    @Override
    ValueSeries getGroup() {
        return null;
    }

    @Override
    Object getValue() {
        Item2 item = context.getCurrentItem();
        return item == null ? null : item.getName();
    }
}
