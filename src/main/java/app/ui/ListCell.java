package app.ui;

/**
 * The names of the children of the current row item that have a value for the current column
 */
class ListCell extends ItemCell {

    ListCell(ReportContext context) {
        super(context);
    }

    @Override
    Object valueOf(Item2 item) {
        Column column = context.getCurrentColumn();
        StringBuilder names = new StringBuilder();
        for (Item2 child : item.getChildren()) {
            if (column != null && NumberValue.doubleValue(child.getStyleValue(column)) <= 0) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(child.getName());
        }
        return names.toString();
    }
}
