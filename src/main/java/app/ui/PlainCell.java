package app.ui;

/**
 * The value of the current row item for the current column
 */
class PlainCell extends ItemCell {

    PlainCell(ReportContext context) {
        super(context);
    }

    @Override
    Object valueOf(Item2 item) {
        return item.getStyleValue(context.getCurrentColumn());
    }
}
