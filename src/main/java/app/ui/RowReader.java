package app.ui;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The definition of one database table (columns with their types and sizes, key columns, foreign keys, record
 * type and the program versions it exists in) and the reading of its rows.
 */
public class RowReader {

    private final String tableName;
    private RecordType recordType = RecordType.USER;
    private int fromVersion;
    private int toVersion;
    private final List<String> columnNames = new ArrayList<>();
    private final List<String> columnTypes = new ArrayList<>();
    private final List<Integer> columnSizes = new ArrayList<>();
    private final List<String> keyColumns = new ArrayList<>();
    private final List<ForeignKeyInfo> foreignKeys = new ArrayList<>();

    public RowReader(String tableName) {
        this.tableName = tableName;
    }

    // ---- definition ----

    void addColumn(String name, String type, int size) {
        this.columnNames.add(name);
        this.columnTypes.add(type == null ? "" : type);
        this.columnSizes.add(size);
    }

    void addKeyColumn(String name) {
        if (!DbMetadata.containsName(this.keyColumns, name)) {
            this.keyColumns.add(name);
        }
    }

    void addForeignKey(ForeignKeyInfo key) {
        this.foreignKeys.add(key);
    }

    void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    void setVersions(int fromVersion, int toVersion) {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    public String getName() {
        return this.tableName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public RecordType getRecordType() {
        return this.recordType;
    }

    public RecordType getType() {
        return this.recordType;
    }

    /** First program version (major * 10 + minor) the table exists in, 0 for all. */
    public int getFromVersion() {
        return this.fromVersion;
    }

    /** Program version from which on the table no longer exists, 0 for none. */
    public int getToVersion() {
        return this.toVersion;
    }

    public List<String> getColumnNames() {
        return this.columnNames;
    }

    public List<String> getColumnTypes() {
        return this.columnTypes;
    }

    public List<Integer> getColumnSizes() {
        return this.columnSizes;
    }

    public List<String> getKeyColumns(boolean all) {
        return new ArrayList<>(this.keyColumns);
    }

    public List<String> getIndexColumns(boolean all) {
        return getKeyColumns(all);
    }

    public List<ForeignKeyInfo> getForeignKeys() {
        return this.foreignKeys;
    }

    /** The largest number of bytes a value of the column may take, 0 when not limited. */
    public int maxBytes(String columnName) {
        int i = indexOfColumn(columnName);
        if (i < 0) {
            return 0;
        }
        String type = this.columnTypes.get(i).toLowerCase();
        if (type.contains("char") || type.contains("text")) {
            return Math.max(0, this.columnSizes.get(i));
        }
        return 0;
    }

    private int indexOfColumn(String columnName) {
        for (int i = 0; i < this.columnNames.size(); i++) {
            if (this.columnNames.get(i).equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public String describe() {
        return this.tableName + "(" + DbMetadata.joinNames(this.columnNames) + ")";
    }

    /** True when the rows of the session's project are selected by name (the session has a name). */
    public boolean requiresDefault(SchemaSession session) {
        String name = session.getName();
        return name != null && !name.isEmpty();
    }

    // ---- statements ----

    /**
     * Builds the insert statement for all columns, one parameter each, and records the parameter index of each
     * column name in the given map.
     */
    public String render(SchemaSession session, Map<String, Integer> parameterIndexes) {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        int index = 1;
        for (String column : this.columnNames) {
            if (index > 1) {
                columns.append(", ");
                values.append(", ");
            }
            columns.append(session.quoteIfReserved(column));
            values.append('?');
            parameterIndexes.put(column, index++);
        }
        return "INSERT INTO " + session.qualifiedTableName(this) + " (" + columns + ") VALUES (" + values + ")";
    }

    public ResultSet query(SchemaSession session) throws SQLException {
        return selectAll(session);
    }

    /** All rows, in the order of the key columns. */
    public ResultSet select(SchemaSession session) throws SQLException {
        String orderBy = null;
        if (!this.keyColumns.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String key : this.keyColumns) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(session.quoteIfReserved(key));
            }
            orderBy = sb.toString();
        }
        return query(session, null, null, orderBy);
    }

    public ResultSet selectAll(SchemaSession session) throws SQLException {
        return query(session, null, null, null);
    }

    /**
     * Selects the rows matching the condition (may be null), whose parameters are bound in order, sorted by the
     * given order (may be null).
     */
    public ResultSet query(SchemaSession session, String condition, List<Object> parameters, String orderBy)
            throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(session.qualifiedTableName(this));
        if (condition != null && !condition.isEmpty()) {
            sql.append(" WHERE ").append(condition);
        }
        if (orderBy != null && !orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (DbMetadata.verbosity > 1) {
            DbMetadata.logStatement(sql.toString());
        }
        PreparedStatement statement = session.getConnection().prepareStatement(sql.toString());
        try {
            if (parameters != null) {
                for (int i = 0; i < parameters.size(); i++) {
                    statement.setObject(i + 1, parameters.get(i));
                }
            }
            statement.closeOnCompletion();
            return statement.executeQuery();
        } catch (SQLException | RuntimeException e) {
            try {
                statement.close();
            } catch (SQLException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }

    // ---- reading column values ----

    /** The column's text, "" for SQL NULL. */
    public String getString(ResultSet rs, String columnName) throws SQLException {
        String value = rs.getString(columnName);
        return value == null ? "" : value;
    }

    public String read(ResultSet rs, String columnName) throws SQLException {
        return getString(rs, columnName);
    }

    public String readString(ResultSet rs, String columnName) throws SQLException {
        return getString(rs, columnName);
    }

    public int getInt(ResultSet rs, String columnName) throws SQLException {
        return rs.getInt(columnName);
    }

    public int readInt(ResultSet rs, String columnName) throws SQLException {
        return getInt(rs, columnName);
    }

    public boolean getBoolean(ResultSet rs, String columnName) throws SQLException {
        return rs.getBoolean(columnName);
    }

    @Override
    public String toString() {
        return describe();
    }
}
