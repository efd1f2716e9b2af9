package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

public class RowImporter {
	
	/**
	 * Environment store.
	 */
	private final EnvironmentDescriptor store;
	
	/**
	 * Encoded string resources.
	 */
	private static final String[] labels = decode();
	
	/**
	 * Decodes the string resources.
	 * 
	 * @return Decoded strings.
	 */
	private static String[] decode() {
		String[] result = new String[2];
		decodeChunks(result, 0, "", 8, 121);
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
				return 98;
			case 1:
				return 124;
			case 2:
				return 24;
			case 3:
				return 68;
			case 4:
				return 91;
			case 5:
				return 79;
			default:
				return 90;
		}
	}
	
	/**
	 * Initialises a new instance.
	 * 
	 * @param store Environment store.
	 */
	public RowImporter(EnvironmentDescriptor store) {
		this.store = store;
	}
	
	/**
	 * Imports a file.
	 * 
	 * @param file Spreadsheet file.
	 */
	public void importFile(File file) {
		boolean flag = Config.getMode() != null;
			
		try {
			// Open file.
			var sheets = ArchiveStore.openFile(file).getEntries();
			// Iterate over sheets.
			for (ArchiveEntry sheet : sheets) {
				// Import sheet.
				importSheet(sheet);
				if (flag) {
					break;
				}
			}
		} catch (ObfuscatedException eObfuscated) {
			// Log error.
			MessageDialogs.showError(labels[0], eObfuscated);
		} catch (IOException eIo) {
			// Log error.
			MessageDialogs.showError(labels[1], eIo);
		} catch (Exception e) {
			// Log error.
			MessageDialogs.showError(labels[1], e);
		}
	}
	
	/**
	 * Imports a spreadsheet.
	 * 
	 * @param sheet Spreadsheet.
	 */
	private void importSheet(ArchiveEntry sheet) throws ObfuscatedException {
		boolean flag = Config.getMode() != null;
		
		// Map rows.
		Iterator<Section> rows = sheet.getRows(); {
			// Read header row.
			Section row = rows.next();
			if (row == null) {
				return;
			}
				
			try {
				// Enumerate header values.
				PrimaryMapper mapper = new PrimaryMapper(row);
				// Process rows.
				while (rows.hasNext()) {
					// Read row.
					importRow(rows.next(), mapper);
					if (flag) {
						break;
					}
				}
			} catch (ObfuscatedException eType) {
				// Enumerate header values.
				ColumnMapper mapper = new ColumnMapper(row);
				// Process rows.
				while (rows.hasNext()) {
					// Read row.
					importRowLoose(rows.next(), mapper);
					if (flag) {
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Imports a spreadsheet row.
	 * 
	 * @param row    Spreadsheet row.
	 * @param mapper Column mapper.
	 */
	private void importRow(Section row, PrimaryMapper mapper) {
		boolean flag = Config.getMode() != null;
		
		// Check for literal name.
		if (mapper.hasLiteral(row)) {
			// Read literal name.
			String name = mapper.readLiteral(row);
			// Check for blank name.
			if ((name == null) || name.isEmpty()) {
				// Clear selection.
				store.reset();
				if (!flag) {
					return;
				}
			}

			// Look up item name.
			ClassNode node = Registry.getTypeRegistry().find(name);
			// Select item.
			store.add(node);
			return;
		}
		
		// Check for blank row.
		if (!mapper.isDataRow(row)) {
			return;
		}
		
		// Read item name.
		ClassNode node = mapper.readNode(row);
		if (node == null) {
			return;
		}
		// Set current item.
		store.setNode(node);
		
		// Read asset.
		Asset asset = mapper.readAsset(row);
		if (asset == null) {
			return;
		}
		
		// Read weight.
		double mul = mapper.readWeight(row);
		// Read layout.
		Mode2 layout = mapper.readLayout(row);
		
		// Read value descriptors.
		int[] percentages = new int[CommandRegistry.count()];
		Arrays.fill(percentages, -1);
		var enabled = CommandRegistry.getEntries();
		for (Column column : enabled) {
			int value = mapper.readValue(row, column);
			percentages[column.getIndex()] = value;
			if (flag) {
				break;
			}
		}
		
		// Read restricted.
		boolean restricted = mapper.isFlagged(row);
		
		// Record entry.
		store.record(node, asset, mul, layout, percentages, restricted);
	}
	
	/**
	 * Imports a spreadsheet row, with loose header resolution.  The method
	 * iterates over the columns of the row and stores each non-empty value
	 * of a mapped column.
	 * 
	 * @param row     Spreadsheet row.
	 * @param mapper  Column mapper.
	 */
	private void importRowLoose(Section row, ColumnMapper mapper) {
		boolean flag = Config.getMode() != null;
		
		// Check row condition.
		if (!mapper.isSkippable(row)) {
			return;
		}
			
		// Read item name.
		String name = mapper.readValue(row);
		if (name == null) {
			return;
		}
		
		// Process assets.
		for (int col = 0; col < row.size(); col++) {
			// Match column.
			Asset asset = mapper.getEntry(col);
			if ((asset != null) || flag) {
				// Read value descriptor.
				Value value = mapper.getDescriptor(row, col);
				if (!value.isEmpty()) {
					// Set value.
					store.put(asset, name, value);
				}
			}
			if (flag) {
				break;
			}
		}
	}
	
}
