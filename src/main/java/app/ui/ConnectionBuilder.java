package app.ui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The settings of a database connection (as entered in the {@link ConnectionDialog}) and the opening of a JDBC
 * connection and {@link SchemaSession} from them.
 * <p>
 * The URL is used as it is when it names a server ({@code jdbc:postgresql://host:5432/db}); a bare driver prefix
 * ({@code jdbc:postgresql:}) is completed from host, port and database. Options are {@code key=value} pairs
 * separated by {@code ;} or {@code &} and passed to the driver with the user and password.
 */
public class ConnectionBuilder {

    private String name = "";
    private String url = "";
    private String host = "";
    private String port = "";
    private String database = "";
    private String user = "";
    private char[] password;
    private String options = "";

    public ConnectionBuilder() {
    }

    /** Settings read from a configuration file: user and server, the URL, the connection name, password and database. */
    public ConnectionBuilder(String user, String host, String url, String name, char[] password, String database) {
        setUser(user);
        setHost(host);
        setUrl(url);
        setName(name);
        setPassword(password);
        setDatabase(database);
    }

    // ---- settings ----

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url.trim();
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host == null ? "" : host.trim();
    }

    public String getPort() {
        return this.port;
    }

    public void setPort(String port) {
        this.port = port == null ? "" : port.trim();
    }

    public String getDatabase() {
        return this.database;
    }

    public void setDatabase(String database) {
        this.database = database == null ? "" : database.trim();
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user == null ? "" : user;
    }

    public char[] getPassword() {
        return this.password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public String getOptions() {
        return this.options;
    }

    public void setOptions(String options) {
        this.options = options == null ? "" : options;
    }

    /** The JDBC URL the connection is opened with. */
    String getConnectionUrl() {
        if (this.url.contains("//") || this.host.isEmpty()) {
            return this.url;
        }
        StringBuilder sb = new StringBuilder(this.url);
        if (!this.url.endsWith(":")) {
            sb.append(':');
        }
        sb.append("//").append(this.host);
        if (!this.port.isEmpty()) {
            sb.append(':').append(this.port);
        }
        sb.append('/').append(this.database);
        return sb.toString();
    }

    private Properties connectionProperties() {
        Properties properties = new Properties();
        for (String option : this.options.split("[;&]")) {
            int eq = option.indexOf('=');
            if (eq > 0) {
                properties.setProperty(option.substring(0, eq).trim(), option.substring(eq + 1).trim());
            }
        }
        if (!this.user.isEmpty()) {
            properties.setProperty("user", this.user);
        }
        if (this.password != null) {
            properties.setProperty("password", new String(this.password));
        }
        return properties;
    }

    // ---- connecting ----

    /** Opens a JDBC connection with these settings. */
    public Connection connect() throws SQLException {
        return DriverManager.getConnection(getConnectionUrl(), connectionProperties());
    }

    /**
     * Opens a connection and a session on it, after reading the table definitions of its database.
     */
    public SchemaSession openSession() throws SQLException {
        Connection connection = connect();
        try {
            String schema = connection.getSchema();
            DbMetadata.load(connection, schema);
            String databaseName = this.database.isEmpty() ? this.name : this.database;
            return new SchemaSession(connection, databaseName, schema, ConnectionDialog.getDialectSchemas(this.name),
                    ConnectionDialog.getDialectProperties(this.name), this.user, null);
        } catch (SQLException | RuntimeException e) {
            connection.close();
            throw e;
        }
    }

    public SchemaSession createSession() throws SQLException {
        return openSession();
    }

    public SchemaSession getSchema() throws SQLException {
        return openSession();
    }

    /** Opens a session; a failure is reported and gives null. */
    public SchemaSession build() {
        try {
            return openSession();
        } catch (SQLException e) {
            DbMetadata.report(e);
            return null;
        }
    }

    @Override
    public String toString() {
        return getConnectionUrl();
    }
}
