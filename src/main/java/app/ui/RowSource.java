package app.ui;

import java.util.Collection;
import java.util.List;

/**
 * The rows, columns and profile filter of a table written once per row.
 */
interface RowSource {

    List<Item2> rows();

    List<Column> columns();

    Collection<GroupNode> filter();
}
