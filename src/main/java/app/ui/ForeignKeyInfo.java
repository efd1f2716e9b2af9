/*
 * Describes one foreign key as two column lists kept in step, local and referenced, plus the
 * referenced table's name; each getter has an alias giving the same result.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * One foreign key of a table definition: the local columns and the table and columns they refer to.
 */
public class ForeignKeyInfo {

    private final List<String> localColumns = new ArrayList<>();
    private final String referencedTable;
    private final List<String> referencedColumns = new ArrayList<>();

    public ForeignKeyInfo(String referencedTable) {
        this.referencedTable = referencedTable;
    }

    /**
     * Adds to both lists together, so index i of each names one column pair.
     */
    void addColumn(String localColumn, String referencedColumn) {
        this.localColumns.add(localColumn);
        this.referencedColumns.add(referencedColumn);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up in this object.
     */
    public List<String> getLocalColumns() {
        return this.localColumns;
    }

    public List<String> getFromColumns() {
        return this.localColumns;
    }

    public String getReferencedTable() {
        return this.referencedTable;
    }

    public String getTargetTable() {
        return this.referencedTable;
    }

    public List<String> getReferencedColumns() {
        return this.referencedColumns;
    }

    public List<String> getColumns() {
        return this.referencedColumns;
    }
}
