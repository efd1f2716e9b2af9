package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Asks for a connection and loads groups, entries and items from it
 * into their registries.
 */
public class DataLoader {
	
	public static void run(boolean forceLoad, GraphicsConfiguration config) {
		try {
			ConnectionBuilder builder = ConnectionDialog.showConnectionDialog(
					new ConnectionBuilder(), Registry.getName(), config);
			if (builder != null) {
				loadAll(builder, forceLoad);
			}
		} catch (ConnectionException ignored) {
		}
	}
	
	public static void loadAll(ConnectionBuilder builder, boolean flagItems) {
		SchemaSession session = null;
		try {
			if (builder == null) {
				return;
			}
			session = builder.openSession();
			if (session == null) {
				return;
			}
			if (session.getConnection() == null) {
				return;
			}
			AppLogger.logTotal(keys[2] + session + keys[16],
					new BatchStatement[0]);
			loadGroups(session);
			loadEntries(session);
			loadItems(session);
			applyFlags(session, flagItems);
			MessageDialogs.showInfo((GraphicsConfiguration) null,
					Messages.getString(keys[10]), session.toString());
		} catch (SQLException cause) {
			DbMetadata.report(cause);
		} catch (Exception problem) {
			Log.logException(problem);
			MessageDialogs.showWarning(Messages.getString(keys[0]),
					problem.getMessage());
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
	
	private static void loadGroups(SchemaSession session) throws SQLException {
		TypeRegistry groups = Registry.getTypeRegistry();
		RowReader reader = DbMetadata.getRowReader(keys[13]);
		String ctx = BatchStatement.getContext();

		ResultSet rs = reader.query(session, null, null, session.quoteIfReserved(keys[9])
				+ keys[8]);
		String ctxCopy = ctx;
		
		while (rs.next()) {
			String name = reader.read(rs, keys[19]);
			String parentName = reader.read(rs, keys[6]);
			String description = reader.read(rs, keys[3]);
			
			ClassNode parent = Registry.getTypeRegistry().find(parentName);
			if (parent == null && ctxCopy != null) {
				continue;
			}
			
			ClassNode existing = groups.find(name);
			if (existing != null) {
				AppLogger.logTotal(keys[4] + Messages.format(keys[12],
						name), new BatchStatement[0]);
				if (ctxCopy != null) {
					continue;
				}
			}
			
			ClassNode group = new ClassNode(name, description, parent);
			group.markFlagged();
			groups.attach(parent, group);
			if (ctxCopy == null) {
				break;
			}
		}
	}
	
	private static void loadEntries(SchemaSession session) throws SQLException {
		String ctx = BatchStatement.getContext();
		RowReader reader = DbMetadata.getRowReader(keys[21]);
		String ctxCopy = ctx;

		ResultSet rs = reader.query(session, null, null, session.quoteIfReserved(keys[9])
				+ keys[8]);
		
		while (rs.next()) {
			String name = reader.read(rs, keys[19]);
			String parentName = reader.read(rs, keys[6]);
			String description = reader.read(rs, keys[3]);
			
			ModuleItem parent = ModuleRegistry.findItem(parentName);
			if (parent == null) {
				AppLogger.logWarningWithRef(parentName, null, 0);
				if (ctxCopy != null) {
					continue;
				}
			}

			ModuleItem node5 = ModuleRegistry.findItem(name);
			if (node5 != null) {
				AppLogger.logTotal(keys[4] + Messages.format(keys[20],
						name), new BatchStatement[0]);
				if (ctxCopy != null) {
					continue;
				}
			}
			
			ModuleItem entry = new ModuleItem(name, description, parent,
					parent.getIndex());
			entry.markFinalized();
			ModuleRegistry.addItem(parent, entry);
			
			if (ctxCopy == null) {
				break;
			}
		}
	}
	
	private static void loadItems(SchemaSession session) throws SQLException {
		String ctx = BatchStatement.getContext();
		RowReader reader = DbMetadata.getRowReader(keys[18]);
		String ctxCopy = ctx;

		ResultSet rs = reader.query(session, null, null, session.quoteIfReserved(keys[1])
				+ keys[11]);
		
		while (rs.next()) {
			String name = reader.read(rs, keys[15]);
			String parentName = reader.read(rs, keys[5]);
			String description = reader.read(rs, keys[14]);
			
			Asset parent = AssetRegistry.find(parentName);
			if (parent == null && ctxCopy != null) {
				continue;
			}

			Asset existing = AssetRegistry.find(name);
			if (existing != null) {
				AppLogger.logTotal(keys[7] + Messages.format(keys[17],
						name), new BatchStatement[0]);
				if (ctxCopy != null) {
					continue;
				}
			}
			
			Asset item = new Asset(name, description, parent);
			item.markResolved();
			AssetRegistry.register(item);
			
			if (ctxCopy == null) {
				break;
			}
		}
	}
	
	private static void applyFlags(SchemaSession session, boolean force) {
	}


	private static final String[] keys;

	static {
		String[] decoded = new String[22];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0007';
		int pos = -1;

		blobs: while (true) {
			if (blob.isEmpty()) { keys = decoded; break; }
			int key = 53;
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
								blobLength = ""
										.length();
								chunkLength = '\u001a';
								pos = -1;
								break;
							}
							key = 3;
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
							mask = 44;
							break;
						case 1:
							mask = 17;
							break;
						case 2:
							mask = 37;
							break;
						case 3:
							mask = 5;
							break;
						case 4:
							mask = 125;
							break;
						case 5:
							mask = 31;
							break;
						default:
							mask = 34;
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
