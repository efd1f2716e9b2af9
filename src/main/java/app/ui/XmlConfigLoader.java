package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XmlConfigLoader {
	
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
		String[] result = new String[18];
		int count = decodeChunks(result, 0, "", 3, 65);
		decodeChunks(result, count, "", 6, 112);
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
				return 41;
			case 1:
				return 26;
			case 2:
				return 89;
			case 3:
				return 12;
			case 4:
				return 23;
			case 5:
				return 51;
			default:
				return 43;
		}
	}
	
	/**
	 * Initialises a new instance.
	 * 
	 * @param store Environment store.
	 */
	public XmlConfigLoader(EnvironmentDescriptor store) {
		this.store = store;
	}

	/**
	 * Imports an XML configuration file.
	 * 
	 * @param file Configuration file.
	 */
	public void importFile(File file) {
		try {
			// Parse configuration file and get the configuration entry.
			XmlNode elem = XmlReader.read(file).getChild(labels[17]);
			if (elem != null) {
				// Import items.
				importNodes(file, elem);
			}
		} catch (IOException eIo) {
			// Log error.
			MessageDialogs.showError(labels[8], eIo);
		} catch (ConfigException eConfig) {
			// Log error.
			MessageDialogs.showError(labels[7], eConfig);
		} catch (Exception e) {
			// Log error.
			MessageDialogs.showError(labels[7], e);
		}
	}
	
	/**
	 * Imports configuration items.
	 * 
	 * @param file Configuration file.
	 * @param root Configuration element, or <code>null</code> to do nothing.
	 */
	public void importNodes(File file, XmlNode root) {
		boolean flag = Config.getMode() != null;

		// Check node.
		if (root == null) {
			return;
		}
		
		// Validate root node.
		root.validateAttributes("");
		// Check root element.
		root.expectAttributes(file.getName(), new String[] { labels[16], labels[9], 
				labels[1], labels[4], labels[3] });
			
		// Process configuration items.
		for (XmlNode child : root.getChildren()) { // Inner XML nodes
			element: {
				// Check node.
				if (child.getName().equalsIgnoreCase(labels[14])) {
					// Read filter.
					AccessFilter filter = new AccessFilter(child);
					// Add filter.
					store.getFilters().add(filter);
					if (!flag) {
						break element;
					}
				}
				if (child.getName().equalsIgnoreCase(labels[5])) {
					// Skip disabled elements.
					if (child.getBoolean(labels[6], false) && !flag) {
						continue;
					}
					// Parse node filter.
					List<ClassNode> nodes = parseItemList(child.getAttribute(""));
					for (ClassNode node : nodes) {
						// Import item.
						importItem(node, child);
						if (flag) {
							break element;
						}
					}
					if (!flag) {
						break element;
					}
				}
				if (child.getName().equalsIgnoreCase(labels[13])) {
					// Import file.
					String path = child.getText();
					File external = new File(path);
					if (!external.isAbsolute()) {
						// Resolve file path.
						external = new File(file.getParent(), path);
					}
					// Set file.
					store.addFile(external);
					if (!flag) {
						break element;
					}
				}
				if (child.getName().equalsIgnoreCase(labels[11])) {
					// Check for names.
					if (child.hasAttribute("")) {
						// Get names.
						String[] names = StringSplitter.splitOnCommaOrSpace(
								child.getAttribute("")).toArray(new String[0]);
						for (String name : names) {
							// Look up item name.
							ClassNode node = Registry.getTypeRegistry().find(name);
							// Select item.
							store.add(node);
							if (flag) {
								break element;
							}
						}
						if (!flag) {
							break element;
						}
					}
					store.reset();
					if (flag) {
						AppLogger.logValueText(LogLevel.ERROR, child);
					}
				} else {
					// Log error.
					AppLogger.logValueText(LogLevel.ERROR, child);
				}
			}
			if (flag) {
				break;
			}
		}
	}
	
	/**
	 * Imports an item specification.
	 * 
	 * @param node     Item.
	 * @param elemItem Item specification element.
	 */
	public void importItem(ClassNode node, XmlNode elemItem) {
		boolean flag = Config.getMode() != null;
		
		// Set current item.
		store.setNode(node);
		
		// Read entry elements.
		List<XmlNode> costElems = elemItem.getChildrenNamed(labels[10]);
		for (XmlNode elemCost : costElems) { // Child XML nodes
			// Read weight.
			double mul = elemCost.getDouble("", 0.0);
			// Read layout.
			Mode2 layout = Mode2.parse(elemCost.getAttribute(""));
			
			// Read assets.
			List<Asset> assets = parseUnitList(elemCost.getAttribute(""));
			for (Asset asset : assets) {
				// Read restricted flag.
				boolean restricted = elemCost.getBoolean(labels[12], false);
				
				// Read value descriptors.
				int[] percentages = new int[CommandRegistry.count()];
				Arrays.fill(percentages, -1);
				for (XmlNode elemPercent : elemCost.getChildrenNamed(labels[0])) {
					readWeight(percentages, elemPercent);
					if (flag) {
						break;
					}
				}
				
				// Record entry.
				store.record(node, asset, mul, layout, percentages, restricted);
				if (flag) {
					break;
				}
			}
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Imports a value descriptor.
	 * 
	 * @param percentages Value descriptors.
	 * @param elem        Value descriptor element.
	 */
	public static void readWeight(int[] percentages, XmlNode elem) {
		// Check attributes.
		if ((!elem.hasAttribute("")) || 
		    (!elem.hasAttribute(labels[15]))) {
		    return;
		}
		// Read key.
		Column column = CommandRegistry.find(elem.getAttribute(""));
		if (column == null) {
			return;
		}
		// Read value.
		float value = elem.getFloat(labels[2], -1);
		// Set percentage.
		percentages[column.getIndex()] = (value < 0) ? -1 : 
			Math.round(value * 100);
	}

	/**
	 * Parses an item name list.
	 * 
	 * @param arg List.
	 * @return Items.
	 */
	private List<ClassNode> parseItemList(String arg) {
		boolean flag = Config.getMode() != null;
		
		// Parse names.
		List<ClassNode> lst = new ArrayList<ClassNode>();
		String[] parts = StringSplitter.splitOnCommaOrSpace(arg).toArray(new String[0]);
		for (String part : parts) {
			// Trim part.
			part = part.trim();
			if ((part.length() == 0) && !flag) {
				continue;
			}
			
			// Look up item name.
			ClassNode node = Registry.getTypeRegistry().find(part);
			if (node != null) {
				lst.add(node);
			}
			if (flag) {
				break;
			}
		}
		
		return lst;
	}
	
	/**
	 * Parses a unit name list.
	 * 
	 * @param arg List.
	 * @return Units.
	 */
	private List<Asset> parseUnitList(String arg) {
		boolean flag = Config.getMode() != null;
		
		// Parse names.
		List<Asset> lst = new ArrayList<Asset>();
		String[] parts = StringSplitter.splitOnCommaOrSpace(arg).toArray(new String[0]);
		for (String part : parts) {
			// Trim part.
			part = part.trim();
			if ((part.length() == 0) && !flag) {
				continue;
			}
			
			// Look up unit name.
			Asset asset = AssetRegistry.find(part);
			if (asset != null) {
				lst.add(asset);
			}
			if (flag) {
				break;
			}
		}
		
		return lst;
	}
	
}
