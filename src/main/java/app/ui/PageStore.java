/*
 * Keeps named pages, each a Selection2 for one AppContext, in a TreeMap so names come back sorted.
 * Pages enter by name through add, put, text parsing or XML reading. They leave through XML
 * property output, a name-to-text map, or rows queued on a database batch. The XML writer goes
 * through toMap, whose HashMap loses the sorted order.
 */
package app.ui;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PageStore {

    private final AppContext source;
    /**
     * Sorted by name; a repeated name replaces the earlier page.
     */
    private final Map<String, Selection2> pages = new TreeMap<String, Selection2>();
    private static final String[] strings;

    static {
        // decodes the XOR-obfuscated string table: two blobs of length-prefixed parts
        String[] decoded = new String[10];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int partLength = 5;
        int key = 126;
        boolean lastBlob = false;
        int pos = 0;
        while (true) {
            if (blob.isEmpty()) break;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < blobLength) {
                partLength = blob.charAt(pos);
                pos++;
            } else if (!lastBlob) {
                blob = "";
                blobLength = blob.length();
                partLength = 11;
                key = 114;
                pos = 0;
                lastBlob = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public PageStore(AppContext source) {
        this.source = source;
    }

    public Collection<String> getPageNames() {
        // Returns the live key view of the map, so removing names from it removes their pages.
        return pages.keySet();
    }

    public void addPage(String name) {
        pages.put(name, new Selection2(source));
    }

    public void renamePage(String oldName, String newName) {
        // Renaming a missing name stores null under the new name; renaming a page to its own name
        // keeps the page.
        Selection2 page = pages.get(oldName);
        pages.remove(oldName);
        pages.put(newName, page);
    }

    public void removePage(String name) {
        pages.remove(name);
    }

    public void putPage(String name, Selection2 page) {
        pages.put(name, page);
    }

    public Selection2 getPage(String name) {
        return pages.get(name);
    }

    public void writeProperties(XmlStreamWriter writer, boolean deep) {
        Map<String, String> map = toMap(deep);
		String pending = BasePanel2.getPendingText();
		// Each entry becomes one element, with the name as an attribute and the serialized page as
		// text. The order follows the HashMap, not the names.
		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
			String key = iterator.next();
			writer.startElement(strings[5]);
			writer.attribute(strings[4], key);
			writer.text(map.get(key));
			writer.endElement(strings[8]);
			if (pending != null) {
				break;
			}
		}
    }

    public void readPages(XmlNode store) {
		String pending = BasePanel2.getPendingText();
		for (Iterator<XmlNode> iterator = store.getChildren(strings[8]).iterator(); iterator.hasNext(); ) {
			XmlNode child = iterator.next();
			try {
				String name = child.getAttribute(strings[7]);
				// Elements without a name attribute, or with an empty one, are skipped.
				if (name == null || name.isEmpty()) {
					if (pending == null)
						continue;
				}
                Selection2 page = new Selection2(source);
                page.setContent(child.getText());
				pages.put(name, page);
			} catch (Exception ex) {
                Log.logException(ex);
            }
			if (pending != null) {
				break;
			}
        }
    }

    public Map<String, String> toMap(boolean deep) {
        String pending = BasePanel2.getPendingText();
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> iterator = pages.keySet().iterator(); iterator.hasNext(); ) {
			String name = iterator.next();
			if (pending != null) {
				return map;
			}
			// deep is passed unchanged to each page's serialize.
			map.put(name, pages.get(name).serialize(deep));
			if (pending != null) {
				break;
			}
        }
        return map;
    }

    public void addPageFromText(String name, String content) {
        try {
            Selection2 page = new Selection2(source);
            // The page is stored only after parsing succeeds, so on an exception the map keeps any
            // earlier page of that name.
            page.loadText(content);
            page.parse();
            pages.put(name, page);
        }
        catch (Exception ex) {
            Log.logException(ex);
        }
    }

    public void updatePage(String name, String content) {
        try {
            // Unlike addPageFromText, a missing page is inserted before its text is set and
            // parsed, so a parse failure leaves that new page in the map.
            Selection2 page = pages.get(name);
            if (page == null) {
                page = new Selection2(source);
                pages.put(name, page);
            }
            page.setText(content);
			page.parse();
        }
        catch (Exception ex) {
            Log.logException(ex);
        }
    }

	/**
	 * Queues one row per node, holding the page name and the node's serial and bounds. It then
	 * queues one row per link from that node to a target serial. It only adds to the batch, and an
	 * SQLException from the batch reaches the caller.
	 */
	public void saveToDatabase(BatchStatement batch) throws SQLException {
		String pending = BasePanel2.getPendingText();
        for (Iterator<String> iterator = pages.keySet().iterator(); iterator.hasNext(); ) {
			String name = iterator.next();
            Selection2 page = pages.get(name);
            for (Iterator<Item2> nodeIterator = page.getNodes().iterator(); nodeIterator.hasNext(); ) {
				Item2 node = nodeIterator.next();
				batch.setString(strings[1], String.format(strings[2], name));
                batch.setString(strings[3], String.format(strings[9], node.getSerial(), page.getX(node), page.getY(node), page.getWidth(node), page.getHeight(node)));
				batch.addUpdateBatch();
				if (pending != null) {
					return;
				}
				for (Iterator<Item2> linkIterator = page.getLinks(node).iterator(); linkIterator.hasNext(); ) {
					Item2 target = linkIterator.next();
					batch.setString(strings[6], String.format(strings[0], node.getSerial(), target.getSerial()));
                    batch.addUpdateBatch();
				}
            }
        }
	}

}
