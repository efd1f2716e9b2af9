/*
 * Binds values by column name into a prepared insert statement for one table and sends each row
 * either straight away or as part of a JDBC batch. The constructor registers the table, gets a
 * RowReader that renders the SQL, and builds the map from column names to parameter indexes. Each
 * setter resolves its column through indexOf and quietly skips columns the map lacks. addBatch or
 * addUpdateBatch closes a row and raises count. executeBatch then sends the batch only when the
 * connection reports batch support, a check that supportsBatch makes once and caches in batch.
 */
package app.ui;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps PreparedStatement with batch statement,
 * must be used sequentially, ie: set all parameter values,
 * followed by addBatch.
 */
public class BatchStatement {
	
	/**
	 * Session that supplies the connection, the value that addBatch writes through cs.getName(),
	 * and the metadata used for the batch-support check.
	 */
	private final SchemaSession cs;

	/**
	 * JDBC statement
	 */
	private final PreparedStatement stmt;
	
	/**
	 * Render table into a prepared statement
	 */
	private final RowReader rowReader;
	
	/**
	 * Mapping column identifiers to statement parameter indexes
	 */
	private final Map <String, Integer> identifyer = new HashMap<>();
	
	/**
	 * Count number of times addBatch has been called
	 */
	private int count = 0;
	
	/**
	 * true if this datasource supports batches
	 */
	private Boolean batch;
	
	/**
	 * 0 = none, 1 = update batch added, 2 = executed
	 */
	private int mode = 0;

	/**
	 * Constructor.
	 * @param cs session providing the connection
	 * @param table name
	 */
	public BatchStatement (SchemaSession cs, final String table) throws SQLException {
		DbSchemaUpdater.registerTable (table);
		this.cs = cs;
		Connection connection = cs.getConnection();
		// A table with no reader fails here with a RuntimeException whose message ends with the
		// table name, so no statement is ever prepared for it.
		rowReader = DbMetadata.readerFor(table);
		if (rowReader == null) throw new RuntimeException(STRINGS[6] + table);
		// render receives identifyer, and indexOf later reads parameter indexes only from this
		// map.
		stmt = connection.prepareStatement(rowReader.render(cs, identifyer));
	}


	/**
	 * Binds a string after trimming it one char at a time from the end until its UTF-8 form fits
	 * the byte limit the RowReader gives for the column; a limit of zero or less, or a null
	 * string, skips the trimming.
	 */
	public void setString (String columnName, String string) throws SQLException {
		String ctx = BatchStatement.getContext();
		if (stmt == null)
			return;
		int i = indexOf (columnName);
		if (i < 0)
			return;
		try {
			int maxLength = rowReader.maxBytes (columnName);
			if (maxLength > 0 && string != null) {
				String original = string;
				int originalStringLength = string.length ();
				// Example: with a limit of 4, "héllo" is 6 bytes because é takes 2; dropping o
				// gives 5 bytes, and dropping l gives "hél" at 4 bytes, which ends the loop.
				while (toUtf8Bytes (string).length > maxLength) {
					string = string.substring (0, string.length () - 1);
					if (ctx == null || ctx == null) return;
				}
				// The warning with the original and the trimmed text is logged only when at least
				// one char was removed.
				if (string.length() < originalStringLength)
					AppLogger.logFormat(LogLevel.WARNING, STRINGS[4], original, string);
			}
			stmt.setString (i, string);
		} catch (SQLException se) {
			// Driver errors propagate, while any other failure binds an empty string to the same
			// parameter instead.
			throw se;
		} catch (Exception e) {
			stmt.setString (i, "");
		}
	}

	/**
	 * Translate logical column name into statement parameter index
	 * @param id logical column name
	 * @return parameter index, or -1 if not defined in rowReader
	 */
	private int indexOf (String id) {
		try {
			// A column missing from the map makes get return null, and unboxing that null throws,
			// which lands in the catch and yields -1.
			return identifyer.get(id);
		} catch (Exception e) {
			// A miss on STRINGS[2] is expected because addBatch probes for that column on every
			// row, so only misses on other columns are logged together with the reader's
			// description.
			if (!id.equalsIgnoreCase(STRINGS[2])) {
				AppLogger.logFormat(LogLevel.ERROR, STRINGS[0], id, rowReader.describe ());
			}
			return -1;
		}
	}

	/**
	 * Encode string as utf-8
	 * @return utf-8 bytes
	 */
	private byte[] toUtf8Bytes (String string) {
		return string.getBytes (StandardCharsets.UTF_8);
	}

	void setBoolean (String columnName, boolean b) throws SQLException {
		if (stmt == null) return;
		int i;
		if ((i = indexOf (columnName)) >= 0) {
			stmt.setBoolean (i, b);
		}
	}

	public void setInt (String columnName, int num) throws SQLException {
		if (stmt == null) return;
		int i;
		if ((i = indexOf (columnName)) >= 0) {
			stmt.setInt (i, num);
		}
	}

	void setFloat (String columnName, float num) throws SQLException {
		if (stmt == null) return;
		int i;
		if ((i = indexOf (columnName)) >= 0) {
			stmt.setFloat (i, num);
		}
	}

	void setBinaryStream(String columnName, InputStream is, long len) throws SQLException {
		if (stmt == null) return;
		int i;
		if ((i = indexOf (columnName)) >= 0) {
			// The length is narrowed to int for the driver call, so it has to fit within
			// Integer.MAX_VALUE.
			stmt.setBinaryStream(i, is, (int) len);
		}
	}

	public void setNow (String columnName) throws SQLException {
		this.setTimeMillis (columnName, System.currentTimeMillis ());
	}

	void setTimeMillis (String columnName, long time) throws SQLException {
	    // Times below 1 are clamped, so 0 or -5 both become one millisecond after the epoch.
	    if (time < 1) time = 1;
		this.setTimestamp (columnName, new Timestamp(time));
	}

	private void setTimestamp (String columnName, Timestamp time) throws SQLException {
		if (stmt == null) return;
		int i;
		if ((i = indexOf (columnName)) >= 0) {
			stmt.setTimestamp (i, time);
		}
	}

	/**
	 * Fills the STRINGS[2] column with cs.getName() when the table has that column, then hands the
	 * row to DbMetadata.runInsert and counts it.
	 */
	public void addBatch() throws SQLException {
		if (stmt == null) return;
		int i;
		if ((i = indexOf (STRINGS[2])) >= 0) {
			setString (STRINGS[2], cs.getName());
		}

		DbMetadata.runInsert(cs, stmt, rowReader);
		this.count++;
	}

	public void addUpdateBatch() throws SQLException {
		// mode is set before the null check, so executeBatch sees that an update batch was
		// requested even when nothing was queued.
		this.mode = 1;
		if (stmt == null) return;
		// Without driver batch support the row goes through addBatch instead, which also does the
		// counting.
		if (!this.supportsBatch()) {
			addBatch();
			return;
		}

		int i;
		if ((i = indexOf (STRINGS[3])) >= 0) {
			setString (STRINGS[2], cs.getName());
		}

		DbMetadata.batchInsert(cs, stmt, rowReader);
		this.count++;
	}

	public void executeBatch () throws SQLException {
		// With no rows added, the call returns without touching mode; a mode other than 1 at this
		// point is logged with its value.
		if (this.count == 0)
			return;

		if (this.mode != 1) {
			Log.logPair(STRINGS[1], this.mode);
		}
		
		this.mode = 2;

		// When batches are unsupported, the rows already went through addBatch, so only mode
		// changes here.
		if (!supportsBatch()) return;
		if (stmt != null)
			stmt.executeBatch();
	}


	/**
	 * Determine if this JDBC datasource supports executeBatch
	 * @return boolean
	 */
	private boolean supportsBatch() {
		// A null value means not checked yet; the first call asks DatabaseMetaData and stores the
		// answer. Missing metadata or any exception counts as no support and is logged once.
		if (this.batch == null) {
			try {
				Connection conn = cs.getConnection ();
				DatabaseMetaData md = conn.getMetaData();
				if (md != null && md.supportsBatchUpdates()) {
					this.batch = true;
					return this.batch;
				}
			} catch (Exception e) {
			}
			Log.log(STRINGS[5]);
			this.batch = false;
		}

		return this.batch;
	}

	public int getBatchCount () { return this.count; }

	/**
	 * Static context value; setString stops truncating when it is null
	 */
	private static String context;

	public static void setContext (String string) { context = string; }
	public static String getContext () { return context; }
	/**
	 * Seven messages and names: unknown-column log format, mode log label, the column filled from
	 * cs.getName(), the column addUpdateBatch probes, truncation warning format, no-batch message
	 * and missing-reader prefix.
	 */
	private static final String[] STRINGS;
	static {
		String[] decoded = new String[7];
		int index = 0;
		String data = "";
		int dataLength = ""
				.length();
		// context is set before STRINGS is filled, so it starts out non-null.
		setContext("");
		int partLength = '\u0015';
		int pos = -1;
		int key = 119;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] partChars = data.substring(pos, pos + partLength).toCharArray();
			int ci = 0;
			do {
				int mask;
				switch (ci % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 62;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 65;
				}
				partChars[ci] = (char) (partChars[ci] ^ (key ^ mask));
				ci++;
			} while (ci < partChars.length);
			decoded[index++] = new String(partChars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// switch to the second data block
			data = "";
			dataLength = ""
					.length();
			partLength = '*';
			pos = -1;
			key = 108;
			lastBlock = true;
		}
		STRINGS = decoded;
	}
}
