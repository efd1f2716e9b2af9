/*
 * Models one record: a sequential id, optional start and end timestamps, an owning group node,
 * free-text group, header and kind values, a category, an ItemSet of settings and a list of
 * referenced tree nodes. write serializes it to XML and read rebuilds it from an XmlNode,
 * resolving references through addReference. describe builds a cached summary from the referenced
 * items; clearDescription discards the cache. Timestamps use BuildClock.buildMillis as the "unset"
 * value: setters and getters clamp to it, and only later values count as set or get written.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Record2 {
	private final AppContext context;
	/**
	 * Shared counter for default ids; each constructor call takes the current value and increments
	 * it, so ids are "0", "1", "2" and so on, unless read replaces one.
	 */
	private static int nextId;
	private final List<TreeNode3> items = new ArrayList<>();
	/**
	 * buildMillis means "no start"; hasStart, write and formatDuration all treat values at or
	 * below it as unset.
	 */
	private long start = BuildClock.buildMillis;
	private long end = BuildClock.buildMillis;
	private String id;
	private ItemSet settings;
	private String group;
	private String header;
	private String kind;
	private Category type;
	/**
	 * Starts as the registry root; read replaces it only when the owner lookup succeeds.
	 */
	private GroupNode owner;
	/**
	 * Cache filled by describe; it stays until clearDescription is called, even when items change.
	 */
	private String description;
	private static final String[] strings;

	public Record2(AppContext context) {
		this.context = context;
		this.id = String.valueOf(nextId++);
		this.owner = context.getNodeRegistry().getRoot();
		this.settings = new ItemSet(context);
	}

	public AppContext getContext() {
		return this.context;
	}

	/**
	 * Emits one element holding the id, any set timestamps, the category ordinal, owner, group,
	 * header and kind, then the settings (skipped when empty) and one wrapper element per non-null
	 * item. saveSettings is only passed on to ItemSet.writeXml.
	 */
	public void write(XmlStreamWriter doc, boolean saveSettings) {
		doc.startElement(strings[21]);
		doc.attribute(strings[2], getId());
		// Strict comparison: a start equal to buildMillis counts as unset and gets no attribute,
		// so read falls back to the constructor default.
		if (this.start > BuildClock.buildMillis)
			doc.attribute(strings[3], Long.toString(this.start));
		if (this.end > BuildClock.buildMillis)
			doc.attribute(strings[12], Long.toString(this.end));
		if (this.type != null)
			doc.attribute(strings[19], this.type.ordinal());
		// A null owner is written as the registry root object rather than a name.
		doc.element(strings[6], (this.owner == null) ? this.context.getNodeRegistry().getRoot() : this.owner.getName());
		doc.element(strings[13], this.group);
		doc.element(strings[25], this.header);
		doc.element(strings[7], this.kind);
		if (this.settings != null && !this.settings.isEmpty())
			this.settings.writeXml(doc, saveSettings);
		for (TreeNode3 key : this.items) {
			if (key != null) {
				doc.startElement(strings[22]);
				key.setDetail(doc, null);
				doc.endElement(strings[22]);
			}
		}
		doc.endElement(strings[21]);
	}

	/**
	 * Returns null when the element name does not match or when any step throws, for example an
	 * unparsable timestamp or a category ordinal outside Category.values().
	 */
	public static Record2 read(XmlNode node, AppContext context) {
		if (strings[24].equals(node.getName())) {
			Record2 record = new Record2(context);
			try {
				// setId ignores a missing or empty attribute, so the counter-assigned id from the
				// constructor stays.
				record.setId(node.getAttribute(strings[10]));
				// A missing attribute falls back to the current value, buildMillis, which keeps
				// the timestamp unset.
				record.start = Long.parseLong(node.getAttributeOr(strings[1], Long.toString(record.start)));
				record.end = Long.parseLong(node.getAttributeOr(strings[8], Long.toString(record.end)));
				if (node.hasAttribute(strings[5]))
					record.type = Category.values()[node.getAttributeInt(strings[19], 0)];
				try {
					String name = node.getChild(strings[9]).getText();
					record.owner = context.getNodeRegistry().findNode(name);
				} catch (Exception exception) {}
				record.settings.readXml(node);
				// Unrecognised child names are ignored; repeated group, header or kind children
				// overwrite earlier ones, while every reference child adds an item.
				for (XmlNode child : node.getChildren()) {
					String name = child.getName();
					if (name.equals(strings[16])) {
						record.group = child.getText();
						continue;
					}
					if (name.equals(strings[18])) {
						record.header = child.getText();
						continue;
					}
					if (name.equals(strings[17])) {
						record.kind = child.getText();
						continue;
					}
					if (name.equals(strings[23])) {
						addReference(context, record.items, child);
						continue;
					}
				}
				return record;
			} catch (Exception exception) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Resolves one reference element into a list entry in one of two ways: by node name through
	 * Registry, or by resource name plus an item name. Any missing attribute or failed lookup adds
	 * nothing.
	 */
	private static void addReference(AppContext context, List<TreeNode3> set, XmlNode item) {
		if (item == null)
			return;
		String name = item.getAttribute(strings[14]);
		if (name != null) {
			Node2 node = Registry.findNode(name);
			if (node != null)
				set.add(node);
		} else {
			String resName = item.getAttribute(strings[26]);
			if (resName == null)
				return;
			Report res = context.findResource(resName);
			if (res == null)
				return;
			// The first naming attribute is preferred; the second is used only when it is absent.
			String naming = item.getAttribute(strings[11]);
			if (naming == null)
				naming = item.getAttribute(strings[20]);
			if (naming == null)
				return;
			// getOrCreateItem may create the item, so reading a record can add entries to the
			// resource.
			CatalogItem target = res.getOrCreateItem(naming);
			if (target != null)
				set.add(target);
		}
	}

	public String getId() {
		return (this.id == null) ? "" : this.id;
	}

	public void setId(String id) {
		if (id == null || id.length() == 0)
			return;
		this.id = id;
	}

	public GroupNode getOwner() {
		return this.owner;
	}

	public void setOwner(GroupNode folder) {
		this.owner = folder;
	}

	/**
	 * Returns the live list; changes made through it reach write and describe, but call
	 * clearDescription so describe recomputes.
	 */
	public List<TreeNode3> getItems() {
		return this.items;
	}

	void clearDescription() {
		this.description = null;
	}

	/**
	 * Recomputes only when the cache is null or empty, so a record whose summary comes out empty
	 * rebuilds it on every call. Items with a header contribute that header to a global part; the
	 * others are grouped by their body's registry, and each group is formatted with the registry
	 * name.
	 */
	String describe() {
		if (this.description == null || this.description.length() == 0) {
			List<TreeNode3> globals = new ArrayList<>();
			Map<Report, List<TreeNode3>> groups = new HashMap<>();
			for (TreeNode3 item : this.items) {
				try {
					if (item.getHeader() != null) {
						globals.add(item.getHeader());
						continue;
					}
					CatalogItem body = item.getBody();
					Report registry = body.getRegistry();
					List<TreeNode3> segment = groups.get(registry);
					if (segment == null) {
						segment = new ArrayList<>();
						groups.put(registry, segment);
					}
					segment.add(body);
				} catch (Exception exception) {
					Log.logException(exception);
				}
			}
			this.description = joinNames(globals);
			// HashMap iteration order is unspecified, so registry groups may appear in any order.
			for (Report registry : groups.keySet()) {
				List<TreeNode3> nodes = groups.get(registry);
				String text = joinMembers(registry, nodes);
				if (text.isEmpty())
					continue;
				if (this.description.length() > 0)
					this.description += strings[0];
				this.description += String.format(strings[4], new Object[] { registry.getName(), text });
			}
		}
		return this.description;
	}

	/**
	 * Output follows Registry.getNodes() order, not list order; headers that are not registered or
	 * have no text are left out.
	 */
	private String joinNames(List<TreeNode3> nodes) {
		if (nodes == null || nodes.isEmpty())
			return "";
		StringBuilder builder = new StringBuilder();
		for (Node2 header : Registry.getNodes()) {
			if (!nodes.contains(header))
				continue;
			String text = header.getText();
			if (text == null || text.length() == 0)
				continue;
			if (builder.length() > 0)
				builder.append(strings[15]);
			builder.append(text);
		}
		return builder.toString();
	}

	/**
	 * Like joinNames, but ordered by registry.getFlatItems(). For listed items with texts "x" and
	 * "y", the result is "x", the separator, then "y".
	 */
	private String joinMembers(Report registry, List<TreeNode3> nodes) {
		if (nodes == null || nodes.isEmpty())
			return "";
		StringBuilder builder = new StringBuilder();
		for (CatalogItem item : registry.getFlatItems()) {
			if (!nodes.contains(item))
				continue;
			String text = item.getText();
			if (text == null || text.length() == 0)
				continue;
			if (builder.length() > 0)
				builder.append(strings[0]);
			builder.append(text);
		}
		return builder.toString();
	}

	/**
	 * Clamps and stores the value, so a start below buildMillis is raised to buildMillis on first
	 * read.
	 */
	public long getStart() {
		if (this.start < BuildClock.buildMillis)
			this.start = BuildClock.buildMillis;
		return this.start;
	}

	public void setStart(long start) {
		if (start < BuildClock.buildMillis)
			start = BuildClock.buildMillis;
		this.start = start;
	}

	public long getEnd() {
		if (this.end < BuildClock.buildMillis)
			this.end = BuildClock.buildMillis;
		return this.end;
	}

	public void setEnd(long end) {
		if (end < BuildClock.buildMillis)
			end = BuildClock.buildMillis;
		this.end = end;
	}

	public ItemSet getSettings() {
		return this.settings;
	}

	public String getGroup() {
		return (this.group == null) ? "" : this.group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getHeader() {
		return (this.header == null) ? "" : this.header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getKind() {
		return (this.kind == null) ? "" : this.kind;
	}

	public void setKind(String type) {
		this.kind = type;
	}

	public Category getType() {
		return (this.type == null) ? Category.Unknown : this.type;
	}

	public void setType(Category type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return getId();
	}

	/**
	 * Formats an instant as a date and time, not a length of time; returns "" for values not after
	 * buildMillis.
	 */
	public static String formatDuration(long millis) {
		if (millis <= BuildClock.buildMillis) {
			return "";
		}
		return BuildClock.fromMillis(millis).format(Messages.dateTimeFormat);
	}

	public boolean hasEnd() {
		return (this.end > BuildClock.buildMillis);
	}

	public boolean hasStart() {
		return (this.start > BuildClock.buildMillis);
	}

	static {
		// decodes the string table: every chunk is masked with a key and a position-dependent byte
		String[] values = new String[27];
		int i = 0;
		String s = "";
		int l = "".length();
		char c = '\002';
		int j = -1;
		label11: while (true) {
			if (s.isEmpty()) { strings = values; break; }
			int key = 48;
			j++;
			String s2 = s.substring(j, j + c);
			int phase = -1;
			while (true) {
				char[] arr = s2.toCharArray();
				int o = 0;
				do {
					int mask;
					// The mask repeats every seven characters and is combined with the current
					// key; key changes to 99 after the first chunk.
					switch (o % 7) {
					case 0: mask = 117; break;
					case 1: mask = 69; break;
					case 2: mask = 110; break;
					case 3: mask = 59; break;
					case 4: mask = 36; break;
					case 5: mask = 39; break;
					default: mask = 50;
					}
					arr[o] = (char) (arr[o] ^ (key ^ mask));
					o++;
				} while (o < arr.length);
				values[i++] = new String(arr).intern();
				j += c;
				if (phase == 0) {
					if (j >= l) {
						strings = values;
						nextId = 0;
						break label11;
					}
					// The character after each chunk gives the length of the next chunk.
					c = s.charAt(j);
				} else {
					if (j < l) {
						c = s.charAt(j);
						continue label11;
					}
					s = "";
					l = "".length();
					c = '\007';
					j = -1;
				}
				key = 99;
				j++;
				s2 = s.substring(j, j + c);
				phase = 0;
			}
		}
	}
}
