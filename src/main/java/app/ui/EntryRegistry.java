package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntryRegistry {

	/**
	 * Registry.
	 */
	private static final Map<String, List<ConfigEntryRef>> registry;
	
	/**
	 * Encoded string resources.
	 */
	private static final String[] labels = decode();
	
	/**
	 * Static initialiser.
	 */
	static {
		// Create registry.
		registry = new HashMap<>();
	}
	
	/**
	 * Decodes the string resources.
	 * 
	 * @return Decoded strings.
	 */
	private static String[] decode() {
		String[] result = new String[5];
		int count = decodeChunks(result, 0, "", 6, 114);
		decodeChunks(result, count, "", 6, 110);
		return result;
	}
	
	/**
	 * Decodes length-prefixed chunks of encoded text.
	 * 
	 * @param result      Target array.
	 * @param count       Index of the first free slot.
	 * @param data        Encoded text.
	 * @param chunkLength Length of the first chunk.
	 * @param key         Chunk key.
	 * @return Index of the next free slot.
	 */
	private static int decodeChunks(String[] result, int count, String data,
			int chunkLength, int key) {
		if (data.isEmpty()) return count;
		int dataLength = data.length();
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			result[count++] = new String(chars).intern();
			// Each further chunk is preceded by its length.
			pos += chunkLength;
			if (pos >= dataLength) {
				return count;
			}
			chunkLength = data.charAt(pos);
		}
	}
	
	/**
	 * Gets the mask for a character position.
	 * 
	 * @param index Character position.
	 * @return Mask.
	 */
	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 62;
			case 1:
				return 54;
			case 2:
				return 51;
			case 3:
				return 42;
			case 4:
				return 103;
			case 5:
				return 7;
			default:
				return 16;
		}
	}
	
	/**
	 * Loads a registry.
	 * 
	 * @param file Registry file.
	 * @param gc   Graphics configuration.
	 */
	public static void loadRegistry(File file, GraphicsConfiguration gc) {
		boolean flag = Config.getMode() != null;
	
		// Open registry.
		EncryptedFile efile = new EncryptedFile(file);
		InputStream is;
		try {
			// Open file.
			is = efile.openInput(gc);
		} catch (IOException eIo) {
			throw new RuntimeException(eIo);
		} catch (CredentialException eCred) {
			throw new RuntimeException(eCred);
		} catch (CancelledException eCancel) {
			throw new RuntimeException(eCancel);
		}
		
		try { // File/IO block
			try (Reader reader = new InputStreamReader(is)) {
				readCsvRows(new CsvReader(reader, ','));
			}
		} catch (Exception e) {
			Log.logException(e);
		}
	}
	
	/**
	 * Gets a set of registry entries.
	 * 
	 * @param key Primary key.
	 * @return Registry entries, or <code>null</code> if the primary key was
	 * not found.
	 */
	public static List<ConfigEntryRef> lookup(String key) {
		return registry.get(key);
	}
	
	/**
	 * Reads rows from a CSV file.
	 * 
	 * @param csv CSV file reader.
	 */
	public static void readCsvRows(CsvReader csv) {
		boolean flag = Config.getMode() != null;
		
		// Read header row.
		int idxPrimary = -1;
		int idxSecondary = -1;
		int idxTag = -1;
		int idxType = -1;
		int idxInstance = -1;
		csv.advance();
		// Check cell.
		for (int col = 1; col < csv.fieldCount(); col++) {
			// Get cell.
			String cell = csv.getField(col);
			if (cell.equalsIgnoreCase(labels[3])) {
				idxPrimary = col;
				if (flag) {
					break;
				} 
			}
			if (cell.equalsIgnoreCase(labels[2])) {
				idxSecondary = col;
				if (flag) {
					break;
				} 
			}
			if (cell.equalsIgnoreCase(labels[4])) {
				idxTag = col;
				if (flag) {
					break;
				} 
			}
			if (cell.equalsIgnoreCase(labels[1])) {
				idxType = col;
				if (flag) {
					break;
				} 
			}
			if (cell.equalsIgnoreCase(labels[0])) {
				idxInstance = col;
				if (flag) {
					break;
				} 
			}
		}

		// Process rows.
		for (boolean hasRow = csv.advance(); hasRow; hasRow = csv.advance()) {
			try { // Try
				// Only rows with an empty first cell carry entries.
				if (!csv.getValue(0).isEmpty() && !flag) {
					continue;
				}
				// Read primary key.
				String primary = csv.getValue(idxPrimary);
				if (primary.isEmpty() && !flag) {
					continue;
				}
				// Read secondary key.
				String secondary = csv.getValue(idxSecondary);
				// Read tag.
				String tag = csv.getValue(idxTag);
				if (tag.isEmpty() && !flag) {
					continue;
				}
				
				// Read type.
				String typeString = csv.getValue(idxType);
				char type = 
					typeString.isEmpty() ? 'm' : 
						Character.toLowerCase(typeString.charAt(0));
				// Read instance.
				int instance = Integer.parseInt(csv.getValue(idxInstance));
				
				// Build entry reference.
				ConfigEntryRef ref = new ConfigEntryRef(
						secondary, tag, type, instance);
				// Register entry.
				List<ConfigEntryRef> lst = registry.get(primary);
				if (lst == null) {
					lst = new ArrayList<>();
					registry.put(primary, lst);
				}
				lst.add(ref);
			} catch (Exception e) {
				Log.logException(e);
				if (flag) {
					return;
				}
			}
		}
	}

}
