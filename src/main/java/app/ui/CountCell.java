package app.ui;

/**
 * The number of children of the current row item, with a value for the current column if one is set
 */
class CountCell extends ItemCell {

    CountCell(ReportContext context) {
        super(context);
    }

    @Override
    Object valueOf(Item2 item) {
        Column column = context.getCurrentColumn();
        int count = 0;
        for (Item2 child : item.getChildren()) {
            if (column == null || NumberValue.doubleValue(child.getStyleValue(column)) > 0) {
                count++;
            }
        }
        return count;
    }
}
