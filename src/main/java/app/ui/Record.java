/*
 * Holds one record's name, code, optional date, note, details item set, tags and tree links, and
 * renders them as display labels or as XML. A record can be built empty, from a name and code,
 * from an XmlNode, or by parse from text that has a bracketed name followed by a code. Changes
 * made through update, setNote and setTags take effect only if isEditable holds, which is always
 * true while depth is negative. The shared NONE placeholder is a NullRecord built in the static
 * initializer.
 */
package app.ui;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

public class Record {
	/**
	 * isNone and isNoneRecord compare against this field by identity, so only this one instance
	 * counts as the placeholder.
	 */
	public final static Record NONE;

	private String name = "";
	private LocalDate date;
	private String code = "";
	private final ItemSet details;
	private final AppContext context;
	private final ModeState settings;
	private String note = "";
	private String shortLabel = "";
	private String fullLabel = "";
	private int depth = -1;
	private Record parent;
	/**
	 * These are plain strings kept apart from the Tag items in details; hasTags and hasTag read
	 * only this set.
	 */
	private final Set<String> tags = new HashSet<>();
	private String group;
	private static final String[] strings;

	static {
		String[] decoded = new String[10];
		// The second unpack starts at the index the first one returned, so both chunk sets fill
		// the same table one after the other.
		int next = unpack("", 18, 2, decoded, 0);
		unpack("", 4, 124, decoded, next);
		strings = decoded;
		NONE = new NullRecord(null);
	}

	public Record(AppContext ctx) {
		super();
		this.details = new ItemSet(ctx);
		this.context = ctx;
		// A null context is accepted, and NONE is built with one; settings then stays null and
		// getSibling falls back to parent.
		if (ctx == null) {
			this.settings = null;
		} else {
			this.settings = ctx.getModeState();
		}
	}

	public Record(String name, String code, AppContext ctx) {
		this(ctx);
		this.name = name;
		this.code = code;
		this.fullLabel = String.format(strings[3], name, code);
		// shortLabel keeps the first name.length()+2 chars of fullLabel; for example, the name
		// "ab" keeps 4 chars.
		this.shortLabel = fullLabel.substring(0, name.length() + 2);
	}

	Record(XmlNode node, AppContext ctx) {
		this(ctx);
		this.name = node.getAttribute("", "");

		if (node.hasAttribute(strings[6])) {
			// The number is read as an epoch-day count with a default of 0, and save writes it
			// back the same way through toEpochDay.
			this.date = LocalDate.ofEpochDay(node.getNumberAttribute(strings[1], 0));
		}

		XmlNode noteNode;
		this.code = node.getText();

		this.details.readXml(node);

		noteNode = node.getChild(new String[] { strings[2], strings[9] });

		if (noteNode != null) {
			this.note = noteNode.getText();
		}

		this.fullLabel = String.format(strings[3], name, code);
		this.shortLabel = fullLabel.substring(0, name.length() + 2);
	}

	public static Record parse(AppContext ctx, String value) {
		try {
			Record r;

			// 91 and 93 are the chars '[' and ']'. The trimmed text between them becomes the name
			// and the rest becomes the code, so "[ab] 12" gives name "ab" and code "12".
			int start = value.indexOf(91);
			int end = value.indexOf(93, start);
			String n = value.substring(start + 1, end).trim();
			String c = value.substring(end + 1).trim();
			r = new Record(ctx);
			r.update(n, c);
			return r;
		} catch (Exception err) {
			MessageDialogs.showError(ctx, value, new DetailedException(strings[0]));
		}

		return null;
	}

	public void update(String name, String code) {
		// Edits are dropped without notice when the record is not editable; the labels are rebuilt
		// only together with name and code.
		if (!isEditable()) {
			return;
		}

		this.name = name;
		this.code = code;
		this.fullLabel = String.format(strings[4], name, code);
		this.shortLabel = fullLabel.substring(0, name.length() + 2);
	}

	public String getName() {
		return name;
	}

	public String getLabel(boolean routing) {
		// In routing mode the label is a fixed prefix plus the depth number instead of the name,
		// and save writes this label as the element's attribute.
		if (routing) {
			return strings[5] + depth;
		} else {
			return name;
		}
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return name;
	}

	public String getShortLabel() {
		return shortLabel;
	}

	public String getFullLabel() {
		return fullLabel;
	}

	public String toString() {
		return fullLabel;
	}

	void save(XmlStreamWriter w, boolean routing) {
		w.startElement(strings[7]);
		w.attribute("", getLabel(routing));

		if (date != null) {
			w.attribute(strings[1], date.toEpochDay());
		}

		// Code text and the note element are written only outside routing mode, while details are
		// written in both modes.
		if (!routing) {
			w.text(code);
			w.element(strings[8], note);
		}
		details.writeXml(w, routing);
		w.endElement();
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		if (!isEditable()) {
			return;
		}

		this.note = note;
	}

	public int getDepth() {
		return depth;
	}

	void setDepth(int depth) {
		this.depth = depth;
	}

	public Record getParent() {
		return parent;
	}

	public Record getSibling() {
		// With no settings, or with any parent mode other than 1, the sibling is the parent; mode
		// 1 returns null, which RecordTreeIterator treats as the end of a sibling chain.
		if (settings == null) {
			return parent;
		} else if (settings.getParentMode() == 1) {
			return null;
		} else {
			return parent;
		}
	}

	void setParent(Record p) {
		this.parent = p;
	}

	public void setTags(Set<Tag> tags) {
		if (tags == null) {
			return;
		}

		// An equal set returns before the editability check, so setting the same tags does nothing
		// either way; otherwise details is cleared and refilled.
		if (details.getItems().equals(tags)) {
			return;
		}

		if (!isEditable()) {
			return;
		}

		details.clear();
		details.addAll(tags);
	}

	public ItemSet getDetails() {
		return details;
	}

	public boolean isEditable() {
		// A negative depth, the default until setDepth is called, means editable without asking
		// the context; otherwise AppContext.isEditAllowed decides.
		if (depth < 0) {
			return true;
		}

		return AppContext.isEditAllowed(context);
	}

	void addTag(String tag) {
		tags.add(tag);
	}

	public static boolean isNone(Record record) {
		return record == null || record == NONE;
	}

	public boolean isNoneRecord() {
		return this == NONE;
	}

	public boolean hasTags() {
		return !tags.isEmpty();
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(String date) {
		int[] guards = AppContext.getGuardFlags();

		if ((date == null) || date.isEmpty()) {
			this.date = null;
			if (guards == null)
				return;
		}

		// Parsed with the shared Messages.DATE_FORMAT; text that does not match the format makes
		// LocalDate.parse throw.
		this.date = LocalDate.parse(date, Messages.DATE_FORMAT);
	}

	public void setName(String name) {
		// Both setters go through update, so they share its editability check and its label
		// rebuild.
		update(name, code);
	}

	public void setCode(String code) {
		update(name, code);
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	// Splits length-prefixed chunks and unmasks each char with the seed and a key picked by its position
	private static int unpack(String packed, int length, int seed, String[] out, int offset) {
		if (packed.isEmpty()) return offset;
		int pos = -1;

		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int index = 0;

			do {
				chars[index] = (char) (chars[index] ^ (seed ^ key(index)));
				index++;
			} while (index < chars.length);

			out[offset++] = new String(chars).intern();
			pos += length;

			if (pos >= packed.length()) {
				return offset;
			}

			length = packed.charAt(pos);
		}
	}

	private static int key(int index) {
		switch (index % 7) {
			case 0:
				return 90;
			case 1:
				return 3;
			case 2:
				return 98;
			case 3:
				return 52;
			case 4:
				return 56;
			case 5:
				return 74;
			default:
				return 100;
		}
	}
}
