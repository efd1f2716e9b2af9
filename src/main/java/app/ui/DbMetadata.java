package app.ui;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table definitions ({@link RowReader}) of the database the program works with, read from the JDBC metadata
 * of a connection, and the shared helpers for running statements and reporting SQL errors.
 */
public class DbMetadata {

    /** Version of a database that holds no version entry. */
    static final Version NO_VERSION = new Version("");

    /** 0 = quiet; above 1 every statement is logged. */
    static int verbosity = 0;

    private static final Map<String, RowReader> tables = new LinkedHashMap<>();
    private static boolean schemaless = true;
    private static boolean quoted;

    private DbMetadata() {
    }

    // ---- table definitions ----

    /**
     * Reads the definitions of the tables of the connection's database (of the given schema, all schemas when
     * null): columns, primary keys and foreign keys. Definitions read before are replaced.
     */
    static void load(Connection connection, String schema) throws SQLException {
        DatabaseMetaData md = connection.getMetaData();
        schemaless = !md.supportsSchemasInTableDefinitions();
        String quote = md.getIdentifierQuoteString();
        quoted = quote != null && !quote.trim().isEmpty();
        String schemaPattern = schema == null || schema.isEmpty() ? null : schema;
        Map<String, RowReader> found = new LinkedHashMap<>();
        Map<String, String> schemas = new LinkedHashMap<>();
        try (ResultSet rs = md.getTables(connection.getCatalog(), schemaPattern, "%", new String[] { "TABLE" })) {
            while (rs.next()) {
                String name = rs.getString("TABLE_NAME");
                found.put(key(name), new RowReader(name));
                schemas.put(key(name), rs.getString("TABLE_SCHEM"));
            }
        }
        for (RowReader reader : found.values()) {
            String name = reader.getTableName();
            String tableSchema = schemas.get(key(name));
            String escape = md.getSearchStringEscape();
            try (ResultSet rs = md.getColumns(connection.getCatalog(), escapePattern(tableSchema, escape),
                    escapePattern(name, escape), "%")) {
                while (rs.next()) {
                    reader.addColumn(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"), sizeOf(rs));
                }
            }
            try (ResultSet rs = md.getPrimaryKeys(connection.getCatalog(), tableSchema, name)) {
                while (rs.next()) {
                    reader.addKeyColumn(rs.getString("COLUMN_NAME"));
                }
            }
            try (ResultSet rs = md.getImportedKeys(connection.getCatalog(), tableSchema, name)) {
                Map<String, ForeignKeyInfo> keys = new LinkedHashMap<>();
                while (rs.next()) {
                    String target = rs.getString("PKTABLE_NAME");
                    String keyName = rs.getString("FK_NAME");
                    ForeignKeyInfo fk = keys.computeIfAbsent(keyName == null ? target : keyName,
                            k -> new ForeignKeyInfo(target));
                    fk.addColumn(rs.getString("FKCOLUMN_NAME"), rs.getString("PKCOLUMN_NAME"));
                }
                for (ForeignKeyInfo fk : keys.values()) {
                    reader.addForeignKey(fk);
                }
            }
        }
        synchronized (tables) {
            tables.clear();
            tables.putAll(found);
        }
    }

    private static int sizeOf(ResultSet columns) throws SQLException {
        String type = columns.getString("TYPE_NAME");
        if (type == null || !type.toLowerCase().contains("char")) {
            return 0;
        }
        int size = columns.getInt("COLUMN_SIZE");
        return size > 0 && size < Integer.MAX_VALUE ? size : 0;
    }

    private static String escapePattern(String value, String escape) {
        if (value == null || escape == null || escape.isEmpty()) {
            return value;
        }
        return value.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
    }

    private static String key(String name) {
        return name.toLowerCase();
    }

    /** The definition of the named table, null when unknown. */
    static RowReader getTable(String name) {
        if (name == null) {
            return null;
        }
        synchronized (tables) {
            return tables.get(key(name));
        }
    }

    static RowReader forTable(String name) {
        return getTable(name);
    }

    static RowReader findReader(String name) {
        return getTable(name);
    }

    static RowReader lookupTable(String name) {
        return getTable(name);
    }

    static RowReader readerFor(String name) {
        return getTable(name);
    }

    static RowReader getRowReader(String name) {
        return getTable(name);
    }

    static List<String> getTableNames() {
        List<String> names = new ArrayList<>();
        synchronized (tables) {
            for (RowReader reader : tables.values()) {
                names.add(reader.getTableName());
            }
        }
        return names;
    }

    /** True when the last database read keeps no schemas in table definitions. */
    static boolean isSchemaless() {
        return schemaless;
    }

    /** True when the last database read quotes its identifiers. */
    static boolean usesQuotes() {
        return quoted;
    }

    // ---- name lists ----

    static boolean containsName(List<String> names, String name) {
        if (names == null || name == null) {
            return false;
        }
        for (String n : names) {
            if (name.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    static String joinNames(List<String> names) {
        if (names == null) {
            return "";
        }
        return String.join(", ", names);
    }

    // ---- statements ----

    static void logStatement(String sql) {
        Log.logPair("SQL", sql);
    }

    /** Runs one SQL statement of the caller on the session's connection. */
    static void execute(SchemaSession session, Statement statement, String sql) throws SQLException {
        if (sql == null || sql.isEmpty()) {
            return;
        }
        if (verbosity > 1) {
            logStatement(sql);
        }
        statement.execute(sql);
    }

    static void executeSql(SchemaSession session, Statement statement, String sql) throws SQLException {
        execute(session, statement, sql);
    }

    static void runStatement(SchemaSession session, Statement statement, String sql) throws SQLException {
        execute(session, statement, sql);
    }

    /** Runs the row whose parameters are set on the statement at once. */
    static void runInsert(SchemaSession session, PreparedStatement statement, RowReader reader)
            throws SQLException {
        if (verbosity > 1) {
            logStatement(reader.describe());
        }
        statement.executeUpdate();
    }

    /** Adds the row whose parameters are set on the statement to the statement's batch. */
    static void batchInsert(SchemaSession session, PreparedStatement statement, RowReader reader)
            throws SQLException {
        if (verbosity > 1) {
            logStatement(reader.describe());
        }
        statement.addBatch();
    }

    // ---- errors ----

    /** Logs a database error with all its chained errors and shows it. */
    static void report(SQLException exception) {
        for (SQLException e = exception; e != null; e = e.getNextException()) {
            Log.logPair(e.getSQLState(), e.getMessage());
        }
        Log.logException(exception);
        MessageDialogs.showException((String) null, exception);
    }

    static void handle(SQLException exception) {
        report(exception);
    }

    static void handleError(SQLException exception) {
        report(exception);
    }

    static void handleException(SQLException exception) {
        report(exception);
    }
}
