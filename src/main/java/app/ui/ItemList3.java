/*
 * Tags are kept in insertion order with a name index and a version counter that other objects poll
 * to see when the list changed. setItems and add keep the list and the name map in step and both
 * bump the version; ItemSet.refresh compares this version to decide when to prune stale tags.
 * readXml and writeXml move the tags through one enclosing element, and joinNames builds display
 * text in this list's order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemList3 {

	private final List<Tag> items;
	private final Map<String, Tag> itemsByName;
	/**
	 * Starts at the lowest long and only increases, so any version a caller saw earlier compares
	 * as less than or equal to the current one.
	 */
	private long version = Long.MIN_VALUE;

	public ItemList3() {
		super();
		this.items = new ArrayList<Tag>();
		this.itemsByName = new HashMap<String, Tag>();
	}


	/**
	 * Replaces the contents without checking for duplicates; if two tags share a name, the map
	 * keeps the later one.
	 */
	public void setItems(List<Tag> items) {
		this.items.clear();
		this.itemsByName.clear();
		for (Tag tag : items) {
			this.items.add(tag);
			this.itemsByName.put(tag.getName(), tag);
		}
		this.incrementVersion();
	}	
	
	public void add(Tag tag) {
		// Duplicates are detected by equals on the list, so an equal tag is ignored and the
		// version does not move.
		if (this.items.contains(tag)) {
			return;	
		}
		this.items.add(tag);
		this.itemsByName.put(tag.getName(), tag);
		this.incrementVersion();
	}

	public int size() {
		return this.items.size();
	}

	public Tag getByName(String name) {
		return this.itemsByName.get(name);
	}

	public boolean contains(Tag tag) {
		return this.items.contains(tag);
	}

	/**
	 * Returns the live list; changing it directly skips the name map and the version bump.
	 */
	public List<Tag> getItems() {
		return this.items;
	}

	/**
	 * Missing sequence element means nothing is added; each child becomes a Tag built against the
	 * project and goes through add, so duplicates are dropped.
	 */
	void readXml(XmlNode node, AppContext project) {
		final XmlNode sequenceNode = node.getChild(strings[2]);
		if (sequenceNode == null) {
			return;
		}
		for (XmlNode itemNode : sequenceNode.getChildren(strings[0])) {
			this.add(new Tag(itemNode, project));
		}

	}

	void writeXml(XmlStreamWriter writer, boolean forCopy) {
		writer.startElement(strings[2]);
		for (Tag tag : this.getItems()) {

			tag.writeXml(writer, forCopy);
		}
		writer.endElement();
	}

	public long getVersion() {
		return this.version;
	}

	void incrementVersion() {
		this.version++;
	}

	public int indexOf(Tag tag) {
		return this.items.indexOf(tag);
	}
	
	/**
	 * Order comes from the project's edit history, not from the set. Tags in the set but not in
	 * the history are left out, and the empty-message text is returned when none remain.
	 */
	public static String joinNames(AppContext project, Set<Tag> items) {
		if (items == null || items.isEmpty()) {

			return Messages.getText(strings[2],
					TextStyle.Sentence);
		}		
	    List<Tag> list = new ArrayList<Tag>();
		for (Tag tag : project.getEditHistory().getItems()) {
			if (items.contains(tag)) {
			    list.add(tag);
			}
		}		
		if (list.isEmpty()) {
			return Messages.getText(strings[2],
						TextStyle.Sentence);
	    }
	    // A single tag uses its toString, while several are joined by their plain names.
	    if (list.size() == 1) {
			return list.get(0).toString();
		}		
		StringBuilder sb = new StringBuilder();
		for (Tag tag : list) {
			if (sb.length() > 0) {
				sb.append(strings[3]);
			}
			sb.append(tag.getName());
	    }
	    return sb.toString();
	}
	
	private final static String label;

	@Override
	public String toString() {
		return label;
	}

	private final static String[] strings;
	static {
		strings = strings();
		// Must run after strings is assigned above, because the label is looked up with one of its
		// entries.
		label = Messages.getText(strings[1],
				TextStyle.Upper);
	}

	// Decodes the masked string table; every chunk is preceded by its length.
	private static String[] strings() {
		final String[] result = new String[4];
		int index = 0;
		String packed = "";
		int length = packed.length();
		int chunkLength = 6;
		int position = -1;
		int key = 17;
		boolean lastPart = false;
		for (;;) {
			if (packed.isEmpty()) break;
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				final int mask;
				switch (i % 7) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 29;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			result[index++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = packed.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				// The second block uses another key.
				lastPart = true;
				packed = "";
				length = packed.length();
				chunkLength = 7;
				position = -1;
				key = 88;
			}
		}
		return result;
	}
}
