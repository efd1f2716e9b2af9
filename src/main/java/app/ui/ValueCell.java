package app.ui;

/**
 * The effective value of the current row item for the current column, overrides included
 */
class ValueCell extends ItemCell {

    ValueCell(ReportContext context) {
        super(context);
    }

    @Override
    Object valueOf(Item2 item) {
        return item.getStyle(context.getCurrentColumn()).getEffectiveValue();
    }
}
