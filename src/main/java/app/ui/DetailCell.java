package app.ui;

/**
 * The value of the current row item for the current layout
 */
class DetailCell extends ItemCell {

    DetailCell(ReportContext context) {
        super(context);
    }

    @Override
    Object valueOf(Item2 item) {
        return item.getNumberFor(context.getCurrentLayout());
    }
}
