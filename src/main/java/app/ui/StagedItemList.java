package app.ui;

import java.util.ArrayList;
import java.util.List;

public class StagedItemList {
	private final AppContext parent;
	private final List<Record2> items = new ArrayList<>();
	private final List<Record2> stagedItems = new ArrayList<>();
	private static final String[] strings;

	public StagedItemList(AppContext parent) {
		this.parent = parent;
	}

	/**
	 * Reset staged items by copying main items list
	 */
	public void resetStaged() {
		stagedItems.clear();
		stagedItems.addAll(items);
	}

	/**
	 * Wipe all staged items
	 */
	public void clearStaged() {
		stagedItems.clear();
	}

	/**
	 * Commit staged items to main items and clear staged list
	 */
	public void commitStaged() {
		items.clear();
		items.addAll(stagedItems);
		stagedItems.clear();
	}

	/**
	 * Removes items whose owner is flagged as deleted from main items list
	 * @return main items list with those items removed
	 */
	public List<Record2> pruneItems() {
		List<Record2> removeList = new ArrayList<>();
		String[] keys = CatalogItem.getSharedKeys();
		for (Record2 item : items) {
			boolean deleted = item.getOwner().isDeleted();
			if (keys == null) {
				return items;
			}
			if (deleted) {
				removeList.add(item);
			}
		}
		items.removeAll(removeList);
		return items;
	}

	/**
	 * Add single item to main items list
	 * @param item Record2 item to add
	 */
	public void addItem(Record2 item) {
		items.add(item);
	}

	/**
	 * @return number of items in main list
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * @param index position of desired item
	 * @return item at chosen index
	 */
	public Record2 getItem(int index) {
		return items.get(index);
	}

	/**
	 * Find item by id value
	 * @param id item's id
	 * @return item with that id, or null
	 */
	public Record2 findItem(String id) {
		String[] keys = CatalogItem.getSharedKeys();
		Record2 found = null;
		try {
			for (Record2 item : items) {
				if (keys == null) break;
				if (!item.getId().equals(id)) continue;
				found = item;
				break;
			}
		} catch (Exception e) {
		}
		return found;
	}

	/**
	 * @param xml XmlStreamWriter to hold written items
	 * @param detailedOption flag passed on to each item's write
	 */
	public void writeItems(XmlStreamWriter xml, boolean detailedOption) {
		String[] keys = CatalogItem.getSharedKeys();
		xml.startElement(StagedItemList.strings[3]);
		try {
			for (Record2 item : items) {
				item.write(xml, detailedOption);
				if (keys == null) {
					return;
				}
			}
		} catch (Exception e) {
			MessageDialogs.showError(this.parent, StagedItemList.strings[0], (Throwable) e);
		}
		xml.endElement(StagedItemList.strings[1]);
	}

	/**
	 * Load items from node
	 * @param root node containing items
	 */
	public void loadItems(XmlNode root) {
		String[] keys = CatalogItem.getSharedKeys();
		if (Edition.isEditionFour()) {
			return;
		}
		if (root == null) return;
		for (XmlNode child : root.getChildren(StagedItemList.strings[2])) {
			Record2 item = Record2.read(child, this.parent);
			if (item != null) {
				items.add(item);
			}
			if (keys == null) break;
		}
	}

	/**
	 * Move the item just above the selected range to just below it
	 * @param position selected index range
	 */
	public void moveItemUp(final int[] position) {
		try {
			Record2 item = items.remove(position[0] - 1);
			items.add(position[position.length - 1], item);
		} catch (Exception e) {
		}
	}

	/**
	 * Move the item just below the selected range to just above it
	 * @param position selected index range
	 */
	public void moveItemDown(final int[] position) {
		try {
			int finalindex = position.length - 1;
			Record2 item = items.remove(position[finalindex] + 1);
			items.add(position[0], item);
		} catch (Exception e) {
		}
	}

	// Decodes the encoded string table: two blobs of length-prefixed chunks, each XOR-masked
	static {
		String[] decoded = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 7;
		int pos = -1;
		int key = 18;
		boolean lastBlob = false;
		while (true) {
			if (blob.isEmpty()) break;
			pos++;
			String chunk = blob.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 62;
						break;
					}
					case 1: {
						mask = 22;
						break;
					}
					case 2: {
						mask = 40;
						break;
					}
					case 3: {
						mask = 89;
						break;
					}
					case 4: {
						mask = 30;
						break;
					}
					case 5: {
						mask = 103;
						break;
					}
					default: {
						mask = 123;
					}
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = 6;
			pos = -1;
			key = 44;
			lastBlob = true;
		}
		strings = decoded;
	}
}
