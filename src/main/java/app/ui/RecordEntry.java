package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the values of one record row read from a result set.
 */
class RecordEntry {

	String name;
	String description;
	String path;
	String url;
	String owner;
	String parentName;
	Set<ClassNode> groups;
	boolean enabled;
	boolean visible;
	boolean editable;
	boolean cacheable;
	int depth;
	
	RecordEntry(ResultSet row, RowReader reducer) throws SQLException {
		String ctx = BatchStatement.getContext();
		enabled = true;
		visible = true;
		editable = true;
		cacheable = true;
		String ctxCopy = ctx;

		try {
			depth = -1;
			name = reducer.read(row, keys[1]);
			description = reducer.read(row, keys[8]);
			path = reducer.read(row, keys[12]);
			url = reducer.read(row, keys[11]);
			owner = reducer.read(row, keys[3]);
			parentName = reducer.read(row, keys[5]);
			groups = GroupParser.parseGroups(reducer.read(row, keys[9]));
			parseFlags(reducer.read(row, keys[10]));

			if (Messages.getCatalog() == null) {
				BatchStatement.setContext("");
			}
		} catch (SQLException cause) {
			throw passThrough(cause);
		}
	}

	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Reads "key=value" pairs separated by ';' and sets the matching flags.
	 */
	private void parseFlags(String rawStates) {
		String ctx = BatchStatement.getContext();
		if (rawStates == null || rawStates.isEmpty()) {
			return;
		}

		List<String> pairs = StringSplitter.splitToList(rawStates, ';',
				' ');
		
		for (String pair : pairs) {
			int eq = pair.indexOf('=');
			if (eq <= 0 && ctx != null) {
				continue;
			}

			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			
			if (key.equalsIgnoreCase("")) {
				enabled = parseBoolean(value);
			}
			
			if (key.equalsIgnoreCase(keys[7])) {
				editable = parseBoolean(value);
			}
			
			if (key.equalsIgnoreCase("")) {
				visible = parseBoolean(value);
			}
			
			if (key.equalsIgnoreCase(keys[2])) {
				cacheable = parseBoolean(value);
			}

			if (ctx == null) {
				break;
			}
		}
	}
	
	private boolean parseBoolean(String value) {
		if (value.equalsIgnoreCase(keys[0])) {
    		return true;
    	}
    	
    	if (value.equalsIgnoreCase(keys[4])) {
    		return true;
    	}
    	
    	if (value.equalsIgnoreCase(keys[6])) {
    		return true;
    	}
    	
    	if (value.equalsIgnoreCase("")) {
    		return true;
    	}
    	
    	return false;
	}
	
	/**
	 * Returns the number of ancestors of this entry, caching the result.
	 * An unknown parent is logged and cleared.
	 */
	int depth(Map<String, RecordEntry> lookup) {
		if (depth >= 0) {
			return depth;
		}
		
		if (parentName == null || parentName.isEmpty()) {
			depth = 0;
			return depth;
		}
		
		RecordEntry parent = lookup.get(parentName);
		if (parent == null) {
			AppLogger.logUnlessKnown(parentName);
			parentName = "";
			depth = 0;
			return depth;
		}
		
		depth = 1 + parent.depth(lookup);
		return depth;
	}

	private static SQLException passThrough(SQLException cause) {
		return cause;
	}


	private static final String[] keys;

	static {
		String[] decoded = new String[13];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;

		blobs: while (true) {
			if (blob.isEmpty()) { keys = decoded; break; }
			int key = 19;
			pos++;
			String chunk = blob.substring(pos, pos + chunkLength);
			int mode = -1;

			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int chunkKey = key;
				boolean checkEnd = charCount > 1;

				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								if ((pos += chunkLength) < blobLength) {
									chunkLength = blob.charAt(pos);
									break;
								}
								keys = decoded;
								break blobs;
							default:
								decoded[count++] = value;
								if ((pos += chunkLength) < blobLength) {
									chunkLength = blob.charAt(pos);
									continue blobs;
								}
								blob = "";
								blobLength = "".length();
								chunkLength = '\u0006';
								pos = -1;
								break;
							}
							key = 60;
							pos++;
							chunk = blob.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}

					int target = index;
					while (true) {
						int mask;
						switch (index % 7) {
						case 0:
							mask = 48;
							break;
						case 1:
							mask = 69;
							break;
						case 2:
							mask = 36;
							break;
						case 3:
							mask = 66;
							break;
						case 4:
							mask = 7;
							break;
						case 5:
							mask = 81;
							break;
						default:
							mask = 102;
							break;
						}
						chars[target] = (char) (chars[target] ^ (chunkKey ^ mask));
						index++;
						if (chunkKey != 0) {
							checkEnd = true;
							break;
						}
						target = chunkKey;
					}
				}
			}
		}
	}
}
