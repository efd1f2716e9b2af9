package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provides an index of table mappings.
 */
class TableIndex {
    private final List<TableMapping> entries;

    /**
     * Creates a new table index.
     */
    TableIndex() {
        entries = new ArrayList<TableMapping>();
    }

    /**
     * Adds a new label override.
     *
     * @param tableId the name of the table
     * @param colId   the name of the column
     * @param rowId   the row label
     * @param value   the alternate value to use in place of the row label
     */
    void put(String tableId, String colId, String rowId, String value) {
        TableMapping mapping = findOrCreate(tableId, colId);
        Map<String, String> overrides = TableMapping.getOverrides(mapping);
        overrides.put(rowId, value);
    }

    /**
     * Verify a table name and column name combination exists. If yes, return it; otherwise, creates a new one.
     *
     * @param table the table name
     * @param col   the column name
     * @return an existing table mapping or the one that was just created
     */
    private TableMapping findOrCreate(String table, String col) {
        TableMapping result;
        for (TableMapping tm : entries) {
            if (tm.matches(table, col))
                return tm;
        }
        result = new TableMapping(table, col);
        entries.add(result);
        return result;
    }

    /**
     * Gets the list of table mappings in the index.
     */
    List<TableMapping> getEntries() {
        return entries;
    }
}
