package app.ui;

/**
 * The name of the current row item
 */
class TextCell extends ItemCell {

    TextCell(ReportContext context) {
        super(context);
    }

    @Override
    Object valueOf(Item2 item) {
        return item.getName();
    }
}
