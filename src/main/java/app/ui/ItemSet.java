/*
 * A set of tags is tied to an owning AppContext and kept in line with the owner's edit history.
 * Most reads call refresh first, which compares a stored version with the ItemList3 version and
 * drops tags the list no longer contains. Changes only go through when AppContext.isEditAllowed
 * allows them, and each change clears the cached display text and check result. joinNames orders
 * the labels by the history list, and readXml resolves stored names back to tags through that
 * list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ItemSet implements Iterable<Tag> {

	private final AppContext owner;
	private final Set<Tag> items = new HashSet<>();
	/**
	 * Version of the owner's list at the last refresh; the lowest long makes the first refresh run
	 * as soon as the list has changed at all.
	 */
	private long version = Long.MIN_VALUE;
	/**
	 * Cached result of joinNames, cleared on every change so toString rebuilds it.
	 */
	private String text;
	private Boolean cachedCheck = null;

	public ItemSet(AppContext owner) {
		super();
		this.owner = owner;

	}

	/**
	 * Starting tags are added without the edit check and without refresh; they are pruned on first
	 * use if the history no longer holds them.
	 */
	public ItemSet(AppContext owner, Collection<Tag> tags) {
		this.owner = owner;
		if (tags != null) {
			this.items.addAll(tags);
		}
	}

	public int size() {
		this.refresh();
		return this.items.size();
	}

	public boolean isEmpty() {
		this.refresh();
		return this.items.isEmpty();
	}

	public void add(Tag tag) {
		if (tag == null) {
			return;
		}
		// Refresh first so a tag already removed from the history is not counted as present.
		this.refresh();
		if (this.items.contains(tag)) {
			return;
		}
		if (!this.canEdit()) {
			return;
		}
		this.items.add(tag);
		this.text = null;
		this.cachedCheck = null;
	}

	public void addAll(Set<Tag> tags) {
		if (tags == null || tags.isEmpty()) {
			return;
		}
		this.refresh();
		// If every tag is already present the call returns early, and canEdit is never consulted.
		if (this.items.containsAll(tags)) {
			return;
		}
		if (!this.canEdit()) {
			return;
		}
		this.items.addAll(tags);
		this.text = null;
		this.cachedCheck = null;
	}

	public void addAll(ItemSet list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// list.isEmpty above has already refreshed the other set, so its raw items are current.
		this.addAll(list.items);
	}

	/**
	 * When editing is not allowed, both steps do nothing and the old contents stay.
	 */
	public void replaceAll(Set<Tag> tags) {
		this.clear();
		this.addAll(tags);
	}

	public void remove(Tag tag) {
		this.refresh();
		if (!this.items.contains(tag)) {
			return;
		}
		if (!this.canEdit()) {
			return;
		}
		this.items.remove(tag);
		this.text = null;
		this.cachedCheck = null;
	}

	public void clear() {
		// No refresh here; the emptiness check uses the set as it stands.
		if (this.items.isEmpty()) {
			return;
		}
		if (!this.canEdit()) {
			return;
		}
		this.items.clear();
		this.text = null;
		this.cachedCheck = null;
	}

	public boolean contains(Tag tag) {
		this.refresh();
		return this.items.contains(tag);
	}

	@Override
	public Iterator<Tag> iterator() {
		this.refresh();
		return this.items.iterator();
	}

	// Drops the tags that are no longer known to the owner's list.
	void refresh() {
		if (this.owner == null) {
			return;
		}
		final ItemList3 list = this.owner.getEditHistory();
		// Skipped when nothing changed since the last sync; the history's version only grows.
		if (this.version >= list.getVersion()) {
			return;
		}
		this.cachedCheck = null;
		List<Tag> toRemove = null;
		// Stale tags are collected first and removed after the loop, because removing from a
		// HashSet while iterating it throws ConcurrentModificationException.
		for (Tag tag : this.items) {
			if (!list.contains(tag)) {
				if (toRemove == null) {
					toRemove = new ArrayList<>();
				}
				toRemove.add(tag);
			}
		}
		if (toRemove != null) {
			this.items.removeAll(toRemove);
			this.text = null;
		}
		this.version = list.getVersion();
	}

	@Override
	public String toString() {
		this.refresh();
		// An empty cached string is treated as unset, so an empty set recomputes each call (cheap,
		// since joinNames returns at once).
		if (this.text == null || this.text.length() == 0) {

			this.text = joinNames(this.owner, this.items);
		}
		return this.text;
	}

	public static String joinNames(AppContext project, Set<Tag> items) {
		if (items == null || items.size() == 0) {

			return "";
		}
		if (project == null) {

			return "";
		}
		// Walks the history so output order is stable: history [A, B, C] and set {C, A} give the
		// labels of A and C, joined as "A,C".
		final ItemList3 project3 = project.getEditHistory();
		final StringBuilder buffer = new StringBuilder();
		for (Tag tag : project3.getItems()) {
			if (items.contains(tag)) {
				if (buffer.length() > 0) {

					buffer.append(',');
				}
				buffer.append(tag.getLabel(false));
			}
		}
		return buffer.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {

			return true;
		}
		if (obj == null) {

			return false;
		}
		// Any Collection of tags can match, so a set holding A and B equals a list [B, A]; the
		// other side is copied into a HashSet first, so order and repeats do not count.
		final Set<Tag> otherItems = new HashSet<>();
		if (obj instanceof ItemSet) {
			final ItemSet that = (ItemSet) obj;
			that.refresh();
			otherItems.addAll(that.getItems());
			this.refresh();
			return this.items.equals(otherItems);
		} else if (obj instanceof Collection) {
			otherItems.addAll((Collection<Tag>) obj);
			this.refresh();
			return this.items.equals(otherItems);
		} else {

			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.items.hashCode();
	}

	public void writeXml(XmlStreamWriter writer, boolean forCopy) {
		this.refresh();
		// Nothing is written for an empty set or a set without an owner, so readXml will find no
		// list element.
		if (this.items.size() == 0 || this.owner == null) {

			return;
		}
		writer.startElement(strings[2]);
		for (Tag tag : this.items) {
			writer.startElement(strings[3]);
			writer.attribute("", tag.getLabel(forCopy));
			writer.endElement();
		}
		writer.endElement();
	}

	public void readXml(XmlNode node) {
		if (node == null || this.owner == null) {
			return;
		}
		final XmlNode list = node.getChild(strings[0]);
		if (list == null) {
			return;
		}
		for (XmlNode itemNode : list.getChildren(strings[1])) {
			// Names not found in the owner's history are skipped; found tags go straight into the
			// set without the edit check.
			final String id = itemNode.getAttribute("", (String) null);
			final Tag tag = this.owner.getEditHistory().getByName(id);
			if (tag != null) {
				this.items.add(tag);
			}
		}
	}

	private static final String[] strings;

	public boolean canEdit() {
		return AppContext.isEditAllowed(this.owner);
	}

	public boolean intersects(ItemSet that) {
		// Checked before refresh, which only ever removes tags, so an empty set cannot become
		// non-empty there.
		if (this.items.isEmpty()) {

			return false;
		}
		if (that == null || that.items.isEmpty()) {

			return false;
		}
		this.refresh();
		that.refresh();
		return !Collections.disjoint(this.items, that.items);
	}

	public boolean intersects(Set<Tag> tags) {
		if (this.items.isEmpty()) {

			return false;
		}
		if (tags == null || tags.isEmpty()) {

			return false;
		}
		this.refresh();
		return !Collections.disjoint(this.items, tags);
	}

	/**
	 * The copy shares the owner and starts at the lowest version, so its first read refreshes it
	 * against the history.
	 */
	public ItemSet copy() {
		final ItemSet copy = new ItemSet(this.owner);
		copy.items.addAll(this.items);
		return copy;
	}

	/**
	 * Returns the live set after refreshing; changes through it skip the edit check and leave the
	 * cached text as it was.
	 */
	public Set<Tag> getItems() {
		this.refresh();
		return this.items;
	}

	// Decodes the masked string table; every chunk is preceded by its length.
	private static String[] strings() {
		final String[] result = new String[4];
		int index = 0;
		String packed = "";
		int length = packed.length();
		int chunkLength = 7;
		int position = -1;
		int key = 20;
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
					mask = 51;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 83;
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
				key = 59;
			}
		}
		return result;
	}

	static {
		strings = strings();
	}
}
