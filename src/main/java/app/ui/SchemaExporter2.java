/*
 * Builds SQL statements that declare the tables of one record type for a chosen dialect, then
 * writes them to a file or runs them on a live connection. Each public entry point shows an
 * options dialog and builds a SchemaExporter2 from the chosen dialect and flag. It then calls
 * collectStatements, which walks the table metadata and hands each matching table to the append
 * methods. Every append method filters tables by version range against maxVersion and passes
 * column types and names through per-dialect lookups. The constraint and foreign-key counters
 * belong to the instance, so one instance numbers the generated names for one run.
 */
package app.ui;

import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Instances are only created inside the static entry points, so each export or execution gets
 * fresh counters starting at 1.
 */
public class SchemaExporter2 {
	private final String dialect;
	/**
	 * Version ceiling compared against each table's from/to versions; a value of 0 in a table
	 * bound means that bound is open.
	 */
	private final int maxVersion;
	/**
	 * When true, columns named by strings[48] are left out of column lists and entries equal to
	 * strings[36] are left out of key lists, and key lookups ask the reader for the wider key set.
	 */
	private final boolean includeAll;
	/**
	 * Numbers the foreign-key names produced by appendForeignKeys; it only advances when a
	 * statement is actually emitted.
	 */
	private int indexCounter;
	/**
	 * Numbers the key-constraint names produced by appendIndex, again only when a statement is
	 * emitted.
	 */
	private int constraintCounter;

	/**
	 * Default setup with a fixed ceiling of 60 and includeAll on.
	 */
	private SchemaExporter2() {
		this.indexCounter = 1;
		this.constraintCounter = 1;
		this.includeAll = true;
		this.dialect = strings[5];
		this.maxVersion = 60;
	}

	private SchemaExporter2(String dialect, boolean isV6) {
		this.indexCounter = 1;
		this.constraintCounter = 1;
		this.dialect = dialect;
		// Packs the device version into two digits, e.g. major 5 and minor 3 give 53; this assumes
		// a minor version below 10.
		this.maxVersion = DeviceInfo.getMajorVersion() * 10 + DeviceInfo.getMinorVersion();
		this.includeAll = isV6;
	}

	/**
	 * Returns an empty list when the dialect matches none of the tested values, so callers see no
	 * statements rather than an error.
	 */
	private List<String> collectStatements(RecordType recordType) {
		Collection tableNames = new ArrayList();
		// Only tables whose reader reports the requested record type are kept, in the order given
		// by reversedTableNames.
		Iterator tables = DbSchemaUpdater.reversedTableNames().iterator();

		while (tables.hasNext()) {
			RowReader reader = DbMetadata.lookupTable((String)tables.next());
			if (reader.getRecordType() == recordType) {
				tableNames.add(reader.getName());
			}
		}

		ArrayList result = new ArrayList();
		Iterator iterator;
		// For these dialects all table statements come first, then all key constraints, then all
		// foreign keys, so every table exists before any constraint refers to it. The tests are
		// separate ifs, not else-if, and the first three compare case-sensitively.
		if (this.dialect.equals(strings[19])) {
			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendTable(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendIndex(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendForeignKeys(result, (String)iterator.next());
			}
		}

		if (this.dialect.equals(strings[10])) {
			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendTable(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendIndex(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendForeignKeys(result, (String)iterator.next());
			}
		}

		if (this.dialect.equals(strings[12])) {
			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendTable(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendIndex(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendForeignKeys(result, (String)iterator.next());
			}
		}

		if (this.dialect.equalsIgnoreCase(strings[18])) {
			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendTable(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendIndex(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendForeignKeys(result, (String)iterator.next());
			}
		}

		if (this.dialect.equalsIgnoreCase(strings[41])) {
			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendTable(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendIndex(result, (String)iterator.next());
			}

			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendForeignKeys(result, (String)iterator.next());
			}
		}

		// These dialects get one self-contained statement per table with keys and foreign keys
		// inline, so no separate constraint passes run.
		if (this.dialect.equalsIgnoreCase(strings[59])) {
			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendTableWithKeys(result, (String)iterator.next());
			}
		}

		if (this.dialect.equalsIgnoreCase(strings[45])) {
			iterator = tableNames.iterator();

			while (iterator.hasNext()) {
				this.appendTableWithKeys(result, (String)iterator.next());
			}
		}

		return result;
	}

	/**
	 * Adds nothing for a table outside the version window. With maxVersion 60, fromVersion 61 is
	 * skipped, toVersion 60 is skipped, toVersion 61 is kept, and 0 in either bound never
	 * excludes.
	 */
	private void appendTable(List<String> list, String tableName) {
		RowReader reader = DbMetadata.lookupTable(tableName);
		if (reader.getFromVersion() != 0 && reader.getFromVersion() > this.maxVersion) {
			return;
		} else if (reader.getToVersion() != 0 && reader.getToVersion() <= this.maxVersion) {
			return;
		} else {
			List names = reader.getColumnNames();
			List types = reader.getColumnTypes();
			List sizes = reader.getColumnSizes();
			// The key list is matched against each emitted column to mark key columns inline; a
			// null list marks none.
			List keys = reader.getKeyColumns(this.includeAll);
			boolean first = true;
			StringBuilder sb = new StringBuilder();
			sb.append(strings[11]).append(tableName).append(strings[40]);

			for (int i = 0; i < names.size(); ++i) {
				// This column is dropped entirely, including its separator, because first stays
				// unchanged.
				if (this.includeAll && ((String)names.get(i)).equalsIgnoreCase(strings[48])) {
					continue;
				}

				// The separator goes before every column except the first one actually written.
				if (!first) {
					sb.append(strings[16]);
				}

				first = false;
				String column = this.quoteIfReserved((String)names.get(i));
				sb.append(column).append(" ");
				String typeName = this.mapTypeName((String)types.get(i));
				sb.append(typeName.toUpperCase());
				// Sizes of 0 or below mean no length is written. The list must hold Integer
				// values, or the cast fails.
				if ((Integer)sizes.get(i) > 0) {
					sb.append("").append(sizes.get(i)).append("");
				}

				// The comparison uses the name after reserved-word handling and ignores case.
				if (containsIgnoreCase(keys, column)) {
					sb.append(strings[51]);
				}
			}

			sb.append("");
			list.add(sb.toString());
		}
	}

	/**
	 * Same version filter and column loop as appendTable, but keys and foreign keys are written
	 * into the table statement itself.
	 */
	private void appendTableWithKeys(List<String> list, String tableName) {
		RowReader reader = DbMetadata.lookupTable(tableName);
		if (reader.getFromVersion() != 0 && reader.getFromVersion() > this.maxVersion) {
			return;
		} else if (reader.getToVersion() != 0 && reader.getToVersion() <= this.maxVersion) {
			return;
		} else {
			List names = reader.getColumnNames();
			List types = reader.getColumnTypes();
			List sizes = reader.getColumnSizes();
			List keys = reader.getKeyColumns(this.includeAll);
			boolean first = true;
			StringBuilder sb = new StringBuilder();
			sb.append(strings[46]).append(tableName).append(strings[37]);

			for (int i = 0; i < names.size(); ++i) {
				if (this.includeAll && ((String)names.get(i)).equalsIgnoreCase(strings[48])) {
					continue;
				}

				if (!first) {
					sb.append(strings[16]);
				}

				first = false;
				String column = this.quoteIfReserved((String)names.get(i));
				sb.append(column).append(" ");
				String typeName = this.mapTypeName((String)types.get(i));
				sb.append(typeName.toUpperCase());
				if ((Integer)sizes.get(i) > 0) {
					sb.append("").append(sizes.get(i)).append("");
				}

				if (containsIgnoreCase(keys, column)) {
					// A lone key column gets the strings[13] marker in its definition before
					// strings[35] is added.
					if (keys.size() == 1) {
						sb.append(strings[13]);
					}

					sb.append(strings[35]);
				}
			}

			// A composite key is written as a separate clause.
			if (keys != null && keys.size() > 1) {
				String joinedKeys = this.joinColumns(keys);
				if (joinedKeys.length() > 0) {
					sb.append(strings[49]).append(joinedKeys).append("");
				}
			}

			// A foreign key is written only if its local columns still leave something after
			// filtering in joinColumns.
			List foreignKeys = reader.getForeignKeys();
			if (foreignKeys != null) {
				Iterator iterator = foreignKeys.iterator();

				while (iterator.hasNext()) {
					ForeignKeyInfo fk = (ForeignKeyInfo)iterator.next();
					String localColumns = this.joinColumns(fk.getLocalColumns());
					if (localColumns.length() != 0) {
						sb.append(strings[9]).append(localColumns).append("");
						sb.append(strings[42]).append(fk.getReferencedTable()).append("").append(this.joinColumns(fk.getReferencedColumns())).append("");
					}
				}
			}

			sb.append("");
			list.add(sb.toString());
		}
	}

	/**
	 * Joins with strings[30] between names and returns an empty string for an empty list or when
	 * every entry is filtered out; callers check the length for that. The list must not be null.
	 */
	private String joinColumns(List<String> columns) {
		StringBuilder sb = new StringBuilder();
		Iterator iterator = columns.iterator();

		while (iterator.hasNext()) {
			String column = (String)iterator.next();
			// Skipped entries add no separator, because the separator is only written once sb
			// already holds a name.
			if (this.includeAll && column.equals(strings[36])) {
				continue;
			}

			if (sb.length() > 0) {
				sb.append(strings[30]);
			}

			sb.append(this.quoteIfReserved(column));
		}

		return sb.toString();
	}

	/**
	 * Emits one key-constraint statement per table, and only when the table has a non-empty joined
	 * key list and falls inside the version window.
	 */
	private void appendIndex(List<String> list, String tableName) {
		RowReader reader = DbMetadata.lookupTable(tableName);
		List<String> keys = reader.getKeyColumns(this.includeAll);
		if (keys != null) {
			String joinedKeys = this.joinColumns(keys);
			if (joinedKeys.length() != 0) {
				if (reader.getFromVersion() != 0 && reader.getFromVersion() > this.maxVersion) {
					return;
				}

				if (reader.getToVersion() == 0 || reader.getToVersion() > this.maxVersion) {
					StringBuilder sb = new StringBuilder();
					sb.append(strings[0]).append(tableName).append(" ");
					// The counter advances after use, so the first emitted constraint gets 1, the
					// next 2, and so on within this instance.
					String constraintName = String.format(strings[39], this.constraintCounter++);
					sb.append(strings[54]).append(constraintName).append(" ");
					sb.append(strings[34]).append(joinedKeys).append("");
					list.add(sb.toString());
				}
			}
		}
	}

	/**
	 * Emits one statement per foreign key whose filtered local column list is non-empty, for
	 * tables inside the version window.
	 */
	private void appendForeignKeys(List<String> list, String tableName) {
		RowReader reader = DbMetadata.lookupTable(tableName);
		List<ForeignKeyInfo> keys = reader.getForeignKeys();
		if (keys != null) {
			if (reader.getFromVersion() != 0 && reader.getFromVersion() > this.maxVersion) {
				return;
			}

			if (reader.getToVersion() == 0 || reader.getToVersion() > this.maxVersion) {
				for (ForeignKeyInfo fk : keys) {
					String foreignKeyColumns = this.joinColumns(fk.getLocalColumns());
					if (!foreignKeyColumns.isEmpty()) {
						StringBuilder sb = new StringBuilder();
						sb.append(strings[4]).append(tableName).append(" ");
						// Each emitted foreign key consumes one counter value; skipped keys leave
						// no gap.
						String fkName = String.format(strings[2], this.indexCounter++);
						sb.append(strings[31]).append(fkName).append(" ");
						sb.append(strings[33]).append(foreignKeyColumns).append(strings[6]);
						sb.append(strings[24]).append(fk.getReferencedTable()).append("");
						sb.append(this.joinColumns(fk.getReferencedColumns())).append("");
						list.add(sb.toString());
					}
				}
			}
		}
	}

	/**
	 * Returns false for a null or empty list; otherwise it looks for any value equal to the
	 * target, ignoring case.
	 */
	private boolean containsIgnoreCase(List<String> values, String target) {
		if (values != null && !values.isEmpty()) {

			for (String value : values) {
				if (value.equalsIgnoreCase(target)) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Membership uses the collection's own contains test, which for common collections is exact
	 * and case-sensitive; a dialect with no reserved set leaves names unchanged.
	 */
	private String quoteIfReserved(String name) {
		Collection<String> reserved = SchemaSets.getReservedWords(this.dialect);
		return reserved != null && reserved.contains(name) ? name + "" : name;
	}

	/**
	 * Falls back to the source type name when the dialect has no mapping, the type has no entry,
	 * or the entry is empty.
	 */
	private String mapTypeName(String dataType) {
		Map<String, String> mapping = NameMappings.getMappingByName(this.dialect);
		if (mapping == null) {
			return dataType;
		} else {
			String mapped = mapping.get(dataType);
			return mapped != null && !mapped.isEmpty() ? mapped : dataType;
		}
	}

	private static Map<String, String> promptConnection(SchemaSession sessionIn, GraphicsConfiguration gUI) {
		return promptOptions(sessionIn.getDatabaseName(), sessionIn.getDefaultSchema(), gUI);
	}

	private static Map<String, String> promptConnectionName(String dialogTitle, GraphicsConfiguration gUI) {
		return promptOptions(dialogTitle, (String)null, gUI);
	}

	/**
	 * Returns null when the dialog is not confirmed. Otherwise the map holds the dialect or
	 * schema, the two label texts and the radio choice.
	 */
	private static Map<String, String> promptOptions(String dialogTitle, String defaultSchema,
			GraphicsConfiguration gUI) {
		JComboBox<String> dialectCombo = new JComboBox<>(new String[]{strings[38], strings[7], strings[19], strings[28], strings[53], strings[23], strings[27]});
		JLabel schemaLabel = new JLabel(defaultSchema);

		JLabel widthLabel = new JLabel();
		widthLabel.setText(String.valueOf(Messages.pad(strings[32], 32)));

		JLabel heightLabel = new JLabel();
		heightLabel.setText(String.valueOf(Messages.pad(strings[44], 128)));

		ButtonGroup versionGroup = new ButtonGroup();
		JRadioButton isV6Button = new JRadioButton(strings[21]);
		JRadioButton isV5Button = new JRadioButton(strings[25]);

		versionGroup.add(isV6Button);
		versionGroup.add(isV5Button);
		// The initial radio choice comes from a stored boolean, defaulting to true when none is
		// stored.
		boolean isV6 = Messages.getBoolean(strings[26], true);
		if (isV6) {
			isV6Button.setSelected(true);
		} else {
			isV5Button.setSelected(true);
		}

		JPanel versionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		versionPanel.add(isV6Button);
		versionPanel.add(isV5Button);

		FormPanel panelIn = new FormPanel();
		// Without a schema the user picks a dialect from the combo; with one, the schema is shown
		// read-only and used as the stored value.
		if (defaultSchema == null) {
			panelIn.addRow(Messages.get(strings[3]), dialectCombo);
		} else {
			panelIn.addRow(Messages.get(strings[22]), schemaLabel);
		}
		panelIn.addRow(Messages.get(strings[56]), widthLabel);
		panelIn.addRow(Messages.get(strings[20]), heightLabel);
		panelIn.addRow(Messages.get(strings[17]), versionPanel);

		// Any result other than 0 is treated as cancel.
		if ((new ContentDialog(dialogTitle, panelIn, gUI)).showDialog() != 0) {
			return null;
		}

		Map<String, String> values = new HashMap<>();
		if (defaultSchema == null) {
			values.put(strings[55], (String)dialectCombo.getSelectedItem());
		} else {
			values.put(strings[55], defaultSchema);
		}
		values.put(strings[47], widthLabel.getText());
		values.put(strings[50], heightLabel.getText());
		// The flag is stored as text and read back with Boolean.parseBoolean by the callers.
		values.put(strings[21], Boolean.toString(isV6Button.isSelected()));
		return values;
	}

	/**
	 * Flow is: options dialog, then save dialog, then statement generation, then writing one
	 * statement per line. Cancelling either dialog ends without writing, and exceptions are only
	 * logged.
	 */
	public static void exportSchema(RecordType recordTypeIn, GraphicsConfiguration gUI) {
		PrintWriter outIn = null;

		try {
			Map<String, String> options = promptConnectionName(strings[14], gUI);
			if (options == null) {
				return;
			}

			// The chooser is created once and kept in a static field, so later exports reuse the
			// same dialog instance.
			if (fileChooser == null) {
				fileChooser = new FileChooserDialog();
				fileChooser.setDialogTitle(strings[15]);
			}

			JFrame frame = Messages.frameFor(gUI);
			if (fileChooser.showSaveDialog(frame) != 0) {
				return;
			}

			List<String> statements = (new SchemaExporter2(options.get(strings[43]), Boolean.parseBoolean(options.get(strings[1])))).collectStatements(recordTypeIn);
			if (statements == null) {
				return;
			}

			File file = fileChooser.getSelectedFile();
			if (file == null) {
				return;
			}

			// The second argument names the charset, so the file encoding is fixed by strings[58]
			// rather than the platform default.
			outIn = new PrintWriter(file, strings[58]);

			for (String statement : statements) {
				outIn.println(statement + "");
			}

			outIn.close();
		} catch (Exception ex) {
			Log.logException(ex);
		} finally {
			try {
				outIn.close();
			} catch (Exception ignored) {}

		}

	}

	/**
	 * Opens a session, asks for options, then runs every statement in one transaction. It proceeds
	 * only when the table named by strings[57] is reported missing.
	 */
	public static void executeSchema(RecordType recordTypeIn, GraphicsConfiguration gUI) {
		ConnectionBuilder builder;
		String dialogTitle = strings[8];

		try {
			builder = ConnectionDialog.showConnectionDialog(new ConnectionBuilder(), dialogTitle, gUI);
			if (builder == null) {
				return;
			}
		} catch (ConnectionException ex) {
			return;
		}

		SchemaSession session = null;
		boolean failed = false;

		try {
			session = builder.openSession();
			if (session == null) {
				return;
			}

			// A session where that table already exists is left untouched.
			if (!session.isMissingTable(strings[57])) {
				return;
			}

			Map<String, String> options = promptConnection(session, gUI);
			if (options == null) {
				return;
			}

			List<String> statements = (new SchemaExporter2(options.get(strings[55]), Boolean.parseBoolean(options.get(strings[29])))).collectStatements(recordTypeIn);
			if (statements == null || statements.isEmpty()) {
				return;
			}

			LogFileWriter.startSession();
			session.setAutoCommit(false);
			// Set just before executing, so any exception from createStatement or execute leaves
			// it true and the finally block rolls back.
			failed = true;

			Statement stmt = session.createStatement();

			for (String statement : statements) {
				stmt.execute(statement);
			}

			// Cleared only after a successful commit, so a committed run is never rolled back.
			session.commit();
			failed = false;
			AppLogger.logLocalized(LogLevel.INFO, strings[52] + session);
		} catch (SQLException ex) {
			MessageDialogs.showException(gUI, dialogTitle, ex);
		} finally {
			// Runs on every exit path, including the early returns before startSession.
			LogFileWriter.endSession();

			try {
				if (failed) {
					session.rollback();
				}

				session.close();
			} catch (Exception ignored) {
			}

		}

	}

	/**
	 * Sixty entries filled by the static initializer; every message, keyword and option key in the
	 * class is read from here by index.
	 */
	private static final String[] strings;
	/**
	 * Shared by all calls to exportSchema and created on first use.
	 */
	private static FileChooserDialog fileChooser;

	static {
		// Decodes the string table.
		String[] decoded = new String[60];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 12;
		int position = -1;
		int mask = 31;
		boolean secondPart = false;

		// Handles the first packed string, then switches once to the second with its own mask and
		// first chunk length; the second flag ends the loop after that.
		while (true) {
			if (packed.isEmpty()) break;
			position++;
			// The pre-increment skips the length character in front of each chunk. The first chunk
			// has a fixed length instead of a length character.
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 31;
					break;
				case 4:
					key = 92;
					break;
				case 5:
					key = 4;
					break;
				default:
					key = 41;
					break;
				}
				// Each character is XORed with the current mask combined with one of seven keys
				// chosen by its position modulo 7.
				chars[index] = (char)(chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			// After a chunk, the next character, if any, holds the length of the following chunk
			// as its char value.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}

			// Reached when a packed string is used up; the first time it switches to the second
			// string, the second time it stops.
			if (secondPart) {
				break;
			}

			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			position = -1;
			mask = 4;
		}

		strings = decoded;
	}
}
