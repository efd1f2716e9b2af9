package app.ui;

/**
 * Formats the value of one cell of a report table: the row's group node under the column's record.
 * A formatter with weight 0 contributes nothing to a table.
 */
public interface CellFormatter {
    String format(GroupNode node, Record record);

    int getWeight();
}
