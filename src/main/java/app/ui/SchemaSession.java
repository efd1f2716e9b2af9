/*
 * Wraps one JDBC connection together with per-database settings and answers questions about the
 * database behind it. Table lookups go through DbMetadata.getTable to get a RowReader. tableExists
 * then checks the reader's prefixed name against a set of table names read from connection
 * metadata and cached in knownTables. The table prefix is resolved lazily in qualifiedTableName,
 * from the constructor qualifier or else from a message entry with $u replaced by the user name.
 * getSchema and supportsSchemas compute their answers on first call and keep them in fields, so
 * later calls reuse them.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

public class SchemaSession {

	private final Connection connection;
	private final String databaseName;
	private final Collection<String> reservedWords;
	// key/alias pairs
	private final Map<String, String> aliases;
	/**
	 * Null until getSchema first runs; once getSchema returns, it is never null again.
	 */
	private Version schema = null;
	/**
	 * Tri-state cache: null means not yet probed, otherwise it holds the answer from
	 * supportsSchemas.
	 */
	private Boolean schemasSupported;

	public SchemaSession(Connection connection, String databaseName, String defaultSchema, Collection<String> fieldNames,
			Map<String, String> aliases, String userName, String qualifier) {
		this.connection = connection;
		this.databaseName = databaseName;
		this.defaultSchema = defaultSchema;
		this.reservedWords = fieldNames;
		this.aliases = aliases;
		this.userName = userName;
		tablePrefix = qualifier;
		knownTables = new HashSet<String>();
	}

	public Connection getConnection() {
		return connection;
	}

	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}

	void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	void rollback() throws SQLException {
		connection.rollback();
	}

	public void close() throws SQLException {
		connection.close();
	}

	/**
	 * Falls back to the given word when the map has no entry or maps it to an empty string, e.g. a
	 * word whose alias is "" resolves to itself.
	 */
	String resolveAlias(String reservedWord) {
		String rv = aliases.get(reservedWord);
		if (rv == null || rv.isEmpty())
			return reservedWord;
		return rv;
	}

	@Override
	public String toString() {
		// Without a name set through setName, only the database name is shown; otherwise both are
		// formatted through a pattern from the string table.
		return ((name == null) ? databaseName : String.format(strings[19], databaseName, name));
	}

	public String quoteIfReserved(String word) {
		return (reservedWords.contains(word) ? word + "" : word);
	}

	/**
	 * If loading finds nothing usable or fails, an empty Version is stored, so the lookup is not
	 * repeated on later calls.
	 */
	public Version getSchema() {
		if (schema == null)
			loadSchema();
		if (schema == null)
			schema = new Version("");
		return schema;
	}

	/**
	 * Reads key/value rows and stops at the first row whose key matches a fixed entry, ignoring
	 * case. An empty value for that key leaves schema null, so getSchema substitutes the empty
	 * Version. A missing table yields DbMetadata.NO_VERSION, and an SQL error is logged.
	 */
	private void loadSchema() {
		RowReader reader = DbMetadata.getTable(strings[14]);
		if (!tableExists(reader)) {
			schema = DbMetadata.NO_VERSION;
			return;
		}
		try {
			for (ResultSet rs = reader.query(this); rs.next();) {
				String key = reader.getString(rs, strings[21]);
				String value = reader.getString(rs, strings[16]);
				if (key.equalsIgnoreCase(strings[17])) {
					if (!value.isEmpty())
						schema = new Version(value);
					return;
				}
			}
		} catch (SQLException ex) {
			Log.logPair(strings[8], ex.toString());
		}
	}

	public String getDatabaseName() {
		return databaseName;
	}

	void setName(String value) {
		name = value;
	}

	String getName() {
		return name;
	}

	String getDefaultSchema() {
		return defaultSchema;
	}

	/**
	 * The answer is cached after the first call, including the false that is set when the probe
	 * query throws.
	 */
	boolean supportsSchemas() {
		if (schemasSupported == null)
			try {
				RowReader reader = DbMetadata.getTable(strings[11]);
				if (!tableExists(reader)) {
					// without the mapped table, decide from the metadata
					schemasSupported = !DbMetadata.isSchemaless();
					return schemasSupported;
				}
				// the mapped table exists: probe it with a query
				connection.createStatement().executeQuery(strings[6] + qualifiedTableName(reader));
				schemasSupported = true;
			} catch (SQLException ex) {
				schemasSupported = false;
			}
		return schemasSupported;
	}

	/**
	 * knownTables is filled from connection metadata when it is empty, so if a fill finds nothing,
	 * the next call queries again. The match uses the prefixed name from qualifiedTableName and is
	 * an exact, case-sensitive set lookup.
	 */
	public boolean tableExists(RowReader reader) {
		if (reader == null)
			return false;
		// get the table names...
		if (knownTables.isEmpty())
			try {
				String[] types = { strings[15] };
				ResultSet rs = connection.getMetaData().getTables(null, null, "", types);
				while (rs.next())
					knownTables.add(rs.getString(strings[10]));
			} catch (SQLException ex) {
			}
		String tableName = qualifiedTableName(reader);
		return knownTables.contains(tableName);
	}

	/**
	 * A null prefix is looked up again on each call; once non-null, it is kept in tablePrefix and
	 * prepended to every table name.
	 */
	String qualifiedTableName(RowReader reader) {
		if (reader == null)
			return strings[13];
		if (tablePrefix == null)
			tablePrefix = expandUserPlaceholder();
		if (tablePrefix == null)
			return reader.getTableName();
		return tablePrefix + reader.getTableName();
	}

	public boolean checkTable(String name) {
		RowReader reader = DbMetadata.getTable(name);
		if (reader == null)
			Log.logPair(strings[0], strings[9] + name);
		return tableExists(reader);
	}

	/**
	 * Returns true both when DbMetadata has no reader for the name, which is logged, and when the
	 * table is absent from the database.
	 */
	public boolean isMissingTable(String name) {
		RowReader reader = DbMetadata.getTable(name);
		if (reader == null)
			Log.logPair(strings[5], strings[20] + name);
		return (reader == null || !tableExists(reader));
	}

	/**
	 * Loads key/label rows from a mapped table, shows them in a tree chooser dialog and returns
	 * the chosen key. A missing table, empty result, SQL error, non-zero dialog result or no
	 * selection each give null.
	 */
	String chooseTable(GraphicsConfiguration gc) {
		RowReader reader = DbMetadata.getTable(strings[18]);
		if (!tableExists(reader))
			return null;
		List<KeyValuePair> data = new ArrayList<KeyValuePair>();
		try {
			String query = strings[3] + qualifiedTableName(reader);
			for (ResultSet rs = createStatement().executeQuery(query); rs.next();) {
				data.add(new KeyValuePair(reader.getString(rs, strings[1]), reader.getString(rs, strings[4])));
			}
			if (data.isEmpty())
				return null;
		} catch (SQLException ex) {
			Log.log(strings[2] + ex.getMessage());
			return null;
		}
		TreeChoicePanel panel = new TreeChoicePanel(toString(), data);
		ContentDialog dlg = new ContentDialog(Messages.getString(strings[12]), new JScrollPane(panel), gc);
		if (dlg.showDialog() != 0)
			return null;
		KeyValuePair kvp = panel.getSelected();
		return (kvp == null) ? null : kvp.getKey();
	}

	/**
	 * Replaces each "$u" in the configured template with userName and keeps any other "$x" pair as
	 * is, e.g. "$u_t" with user "u1" gives "u1_t". A trailing lone '$' makes charAt throw, and the
	 * raw template is then returned unexpanded.
	 */
	private String expandUserPlaceholder() {
		String tp = Messages.getStringOrDefault(strings[7], "");
		if (tp.indexOf('$') < 0)
			return tp;
		String rv = "";
		try {
			for (int i = 0; i < tp.length();) {
				char ch = tp.charAt(i++);
				if (ch == '$') {
					ch = tp.charAt(i++);
					if (ch == 'u')
						rv += userName;
					else
						rv = rv + '$' + ch;
				} else {
					rv += ch;
				}
			}
		} catch (Exception ex) {
			return tp;
		}
		return rv;
	}

	private Set<String> knownTables;
	private String tablePrefix;
	private final String defaultSchema;
	private String name;
	private String userName = "";
	//
	private static final String[] strings;

	// decodes the packed string table
	static {
		// Fills strings from packed text in up to two blocks. Each segment's chars are XORed with
		// key ^ a mask chosen by index % 7, and the char that follows a segment gives the next
		// segment's length.
		String[] decoded = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = 12;
		int pos = -1;
		int key = 83;
		boolean lastBlock = false;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 123;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = "".length();
			partLength = 14;
			pos = -1;
			key = 34;
			lastBlock = true;
		}
		strings = decoded;
	}
}
