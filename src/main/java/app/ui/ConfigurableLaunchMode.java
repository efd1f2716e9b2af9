/*
 * Keeps a document's XML text in one row of a database table, keyed by its name, with columns
 * recording who has it open and since when. The static factories build a handler from saved
 * preferences or from the connection and selection dialogs, and setMessage stores the settings
 * that fromName reads back. confirm parses the row into the application context, check serializes
 * the context and updates or inserts the row, and onAccept and onCancel set or clear the lock
 * columns that getText reports.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/** A document kept as one row of a database table, opened and saved through a JDBC connection. */
public class ConfigurableLaunchMode extends PromptHandler {
    static final String KIND = "database";
    private static final String TABLE = "app_document";
    /**
     * The name column is the primary key, so each document has at most one row and the update by
     * name in check touches zero or one row.
     */
    private static final String CREATE = "CREATE TABLE " + TABLE
            + " (name VARCHAR(255) PRIMARY KEY, content TEXT, locked_by VARCHAR(255), locked_at TIMESTAMP)";
    private static final String SELECT_NAMES = "SELECT name FROM " + TABLE + " ORDER BY name";
    private static final String SELECT_CONTENT = "SELECT content FROM " + TABLE + " WHERE name = ?";
    private static final String UPDATE_CONTENT = "UPDATE " + TABLE + " SET content = ? WHERE name = ?";
    private static final String INSERT = "INSERT INTO " + TABLE + " (name, content) VALUES (?, ?)";
    private static final String SELECT_LOCK = "SELECT locked_by, locked_at FROM " + TABLE + " WHERE name = ?";
    private static final String UPDATE_LOCK = "UPDATE " + TABLE + " SET locked_by = ?, locked_at = ? WHERE name = ?";
    private static final String ENCODING = "UTF-8";

    private final ConnectionBuilder settings;
    private final String document;

    public ConfigurableLaunchMode(ConnectionBuilder settings, String document) {
        this.settings = settings;
        this.document = document;
    }

    /** The handler recorded under the given preference node by setMessage; null if none was recorded there. */
    public static PromptHandler fromName(String nodeId) {
        // Only url and document are required; the other settings fall back to empty strings, and
        // no password is read, so the restored handler starts with a null password.
        String url = PreferenceStore2.getNodeString(nodeId, "url", null);
        String document = PreferenceStore2.getNodeString(nodeId, "document", null);
        if (url == null || document == null) {
            return null;
        }
        ConnectionBuilder settings = new ConnectionBuilder();
        settings.setName(PreferenceStore2.getNodeString(nodeId, "connection", ""));
        settings.setUrl(url);
        settings.setHost(PreferenceStore2.getNodeString(nodeId, "host", ""));
        settings.setPort(PreferenceStore2.getNodeString(nodeId, "port", ""));
        settings.setDatabase(PreferenceStore2.getNodeString(nodeId, "database", ""));
        settings.setUser(PreferenceStore2.getNodeString(nodeId, "user", ""));
        settings.setOptions(PreferenceStore2.getNodeString(nodeId, "options", ""));
        return new ConfigurableLaunchMode(settings, document);
    }

    /** Asks for a connection, then for one of the documents stored there. */
    public static PromptHandler create(GraphicsConfiguration c) {
        // Cancelling the connection dialog throws ConnectionException out of this method rather
        // than returning null.
        ConnectionBuilder settings = askConnection(new ConnectionBuilder(), c);
        List<String> names = new ArrayList<>();
        try (Connection connection = settings.connect()) {
            // Creating the table here means a fresh database yields an empty list and the warning
            // below instead of an SQL error.
            ensureTable(connection);
            try (PreparedStatement ps = connection.prepareStatement(SELECT_NAMES);
                    ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    names.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            MessageDialogs.showError(c, settings.toString(), e);
            return null;
        }
        if (names.isEmpty()) {
            MessageDialogs.showWarning(c, settings.getName(), settings.toString());
            return null;
        }
        Object chosen = JOptionPane.showInputDialog(Messages.getParent(c), settings.toString(), settings.getName(),
                JOptionPane.PLAIN_MESSAGE, null, names.toArray(), names.get(0));
        if (chosen == null) {
            throw new ConnectionException();
        }
        return new ConfigurableLaunchMode(settings, chosen.toString());
    }

    /** Asks for a connection the document is to be saved to under the given name. */
    public static PromptHandler createNamed(String name, GraphicsConfiguration c) {
        ConnectionBuilder settings = askConnection(new ConnectionBuilder(), c);
        return new ConfigurableLaunchMode(settings, name);
    }

    private static ConnectionBuilder askConnection(ConnectionBuilder start, GraphicsConfiguration c) {
        ConnectionBuilder settings = ConnectionDialog.showConnectionDialog(start, start.getName(), c);
        if (settings == null) {
            throw new ConnectionException();
        }
        return settings;
    }

    private static void ensureTable(Connection connection) throws SQLException {
        // In a metadata name pattern an underscore matches any single character, so it is escaped
        // with the driver's escape string; with a backslash escape the pattern becomes
        // app\_document, and a table such as appXdocument cannot satisfy the check and skip the
        // CREATE.
        String name = TABLE.replace("_", connection.getMetaData().getSearchStringEscape() + "_");
        try (ResultSet rs = connection.getMetaData().getTables(null, connection.getSchema(), name, null)) {
            if (rs.next()) {
                return;
            }
        }
        try (Statement st = connection.createStatement()) {
            st.executeUpdate(CREATE);
        }
    }

    private Connection open(GraphicsConfiguration c) throws SQLException {
        // With no password held, the connection dialog is shown first; cancelling it throws
        // ConnectionException, which check catches and confirm passes on to its caller.
        if (settings.getPassword() == null) {
            askConnection(settings, c);
        }
        Connection connection = settings.connect();
        // If creating the table fails, the fresh connection is closed before the error is passed
        // on, since the caller never receives it to close.
        try {
            ensureTable(connection);
        } catch (SQLException e) {
            connection.close();
            throw e;
        }
        return connection;
    }

    @Override
    public void setMessage(String nodeId) {
        PreferenceStore2.putNodeString(nodeId, "kind", KIND);
        PreferenceStore2.putNodeString(nodeId, "connection", settings.getName());
        PreferenceStore2.putNodeString(nodeId, "url", settings.getUrl());
        PreferenceStore2.putNodeString(nodeId, "host", settings.getHost());
        PreferenceStore2.putNodeString(nodeId, "port", settings.getPort());
        PreferenceStore2.putNodeString(nodeId, "database", settings.getDatabase());
        PreferenceStore2.putNodeString(nodeId, "user", settings.getUser());
        PreferenceStore2.putNodeString(nodeId, "options", settings.getOptions());
        PreferenceStore2.putNodeString(nodeId, "document", document);
    }

    @Override
    public boolean confirm(AppContext ctx, boolean merged, GraphicsConfiguration gc) throws ConnectionException {
        String content = null;
        try (Connection connection = open(gc);
                PreparedStatement ps = connection.prepareStatement(SELECT_CONTENT)) {
            ps.setString(1, document);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    content = rs.getString(1);
                }
            }
        } catch (SQLException e) {
            MessageDialogs.showError(gc, getTitle(), e);
            return false;
        }
        // content is null both when no row has this name and when the row's content column is
        // NULL; either case shows an error and gives false.
        if (content == null) {
            MessageDialogs.showErrorMessage(gc, getTitle(), toString());
            return false;
        }
        try {
            // The text is encoded as UTF-8 bytes, matching the UTF-8 that check uses when it
            // writes the content.
            XmlNode root = XmlReader.read(document, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
            // The busy flag is cleared in the finally block, so a failed read does not leave the
            // context marked busy.
            ctx.setBusy(true);
            try {
                ProjectXmlReader.readProject(root, ctx);
            } finally {
                ctx.setBusy(false);
            }
            return true;
        } catch (CancelledException e) {
            throw new ConnectionException();
        } catch (Exception e) {
            MessageDialogs.showError(gc, getTitle(), e);
            return false;
        }
    }

    @Override
    public boolean check(AppContext ctx, GraphicsConfiguration gc) {
        // The whole document is serialized into memory before any connection is opened, so a
        // failure while writing leaves the stored row untouched.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlStreamWriter xml = null;
        try {
            xml = new XmlStreamWriter(bytes, ENCODING, ctx);
            DocumentSaver.writeReport(xml, ctx, false);
        } catch (Exception e) {
            MessageDialogs.showError(gc, getTitle(), e);
            return false;
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
        String content = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        try (Connection connection = open(gc)) {
            int rows;
            try (PreparedStatement ps = connection.prepareStatement(UPDATE_CONTENT)) {
                ps.setString(1, content);
                ps.setString(2, document);
                rows = ps.executeUpdate();
            }
            // Zero updated rows means no row has this name yet, so the content is inserted as a
            // new row; together the two statements act as an insert-or-update.
            if (rows == 0) {
                try (PreparedStatement ps = connection.prepareStatement(INSERT)) {
                    ps.setString(1, document);
                    ps.setString(2, content);
                    ps.executeUpdate();
                }
            }
            return true;
        } catch (ConnectionException e) {
            return false;
        } catch (SQLException e) {
            MessageDialogs.showError(gc, getTitle(), e);
            return false;
        }
    }

    /** Who has the document open and since when, as recorded in its row; null if nobody. */
    @Override
    public String getText() {
        // With no password held, no connection is tried and the document is reported as not opened
        // by anyone.
        if (settings.getPassword() == null) {
            return null;
        }
        try (Connection connection = settings.connect();
                PreparedStatement ps = connection.prepareStatement(SELECT_LOCK)) {
            ps.setString(1, document);
            try (ResultSet rs = ps.executeQuery()) {
                // A missing row and a row whose locked_by is null both count as unlocked.
                if (!rs.next() || rs.getString(1) == null) {
                    return null;
                }
                // For document "plan", user "u" and lock time t this gives 'plan' u t, with t in
                // Timestamp's own text form.
                return '\'' + document + "' " + rs.getString(1) + ' ' + rs.getTimestamp(2);
            }
        } catch (SQLException e) {
            AppLogger.logThrowable(e);
            return null;
        }
    }

    @Override
    public void onAccept(GraphicsConfiguration gc) {
        // Records the current system user and time in the lock columns; the user falls back to an
        // empty string when user.name is unset.
        writeLock(System.getProperty("user.name", ""), new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void onCancel(GraphicsConfiguration gc) {
        writeLock(null, null);
    }

    private void writeLock(String user, Timestamp at) {
        // Without a password the lock is left unchanged, the same precondition getText uses.
        if (settings.getPassword() == null) {
            return;
        }
        try (Connection connection = settings.connect();
                PreparedStatement ps = connection.prepareStatement(UPDATE_LOCK)) {
            ps.setString(1, user);
            ps.setTimestamp(2, at);
            ps.setString(3, document);
            // Zero updated rows, as when the document has no row yet, raise no error, so no lock
            // is recorded for it.
            ps.executeUpdate();
        } catch (SQLException e) {
            AppLogger.logThrowable(e);
        }
    }

    @Override
    public String getTitle() {
        return document;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String toString() {
        return document + " @ " + settings;
    }
}
