package app.ui;

/**
 * Base of the report cells that read the current row item: no value series, no value without an item
 */
abstract class ItemCell extends ReportCell {

    ItemCell(ReportContext context) {
        super(context);
    }

    @Override
    ValueSeries getGroup() {
        return null;
    }

    @Override
    Object getValue() {
        Item2 item = context.getCurrentItem();
        return item == null ? null : valueOf(item);
    }

    abstract Object valueOf(Item2 item);
}
