/*
 * A named set of Node2 tags and CatalogItem links, plus the Report each link belongs to; equality,
 * hashing and ordering look only at the name. write emits a single element that holds a
 * comma-separated tag list and one element per Report listing the titles of its links. read and
 * readAll rebuild items from that form, resolving tag titles through Registry's node tree and link
 * titles through Reports found via the AppContext or, when it is null, through Report.forName. The
 * active flag starts true, and only deactivate changes it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ProjectItem implements Comparable {

	private final Set<Node2> tags = new HashSet<>();
	private final Set<CatalogItem> links = new HashSet<>();
	/**
	 * Filled only by addLink, so it holds the Report of every link added since the last clear;
	 * write uses it to bucket links.
	 */
	private final Set<Report> groups = new HashSet<>();
	private String name;
	private boolean active;
	/**
	 * May be null, in which case read falls back to the static Report.forName.
	 */
	private final AppContext registry;

	public ProjectItem(String name, AppContext registry) {
		this.name = name;
		this.registry = registry;
		this.active = true;
	}

	public void addItem(TreeNode3 treeNode) {
		if (treeNode instanceof Node2) {
			addTag((Node2) treeNode);
		}
		else if (treeNode instanceof CatalogItem) {
			addLink((CatalogItem) treeNode);
		}
		else {
			// Nodes of any other type are not stored; their class is logged.
			Log.logPair(strings[8], treeNode.getClass());
		}
	}

	public void addTag(Node2 tag) {
		tags.add(tag);
	}

	public void addLink(CatalogItem link) {
		links.add(link);
		// Because groups is a set, two links from the same Report add one entry to it.
		groups.add(link.getRegistry());
	}

	public void clear() {
		tags.clear();
		links.clear();
		groups.clear();
	}

	/**
	 * Checks whether the given item, or failing that its header or body, is contained in this project item.
	 * 
	 * @param item
	 *            The item to check
	 * @return true if the item is contained within the project item.
	 */
	public boolean containsItem(TreeNode3 item) {
		try {
			// For other types the cast throws ClassCastException, the catch absorbs it, and the
			// next check runs.
			if (containsTag((Node2) item)) {
				return true;
			}
		}
		catch (Exception e) {
			// Ignore class cast issues
		}
		try {
			if (containsLink((CatalogItem) item)) {
				return true;
			}
		}
		catch (Exception e) {
			// Ignore class cast issues
		}
		
		// The header takes precedence, and the body is tested only when the header is null.
		Node2 tag = item.getHeader();
		TreeNode4 link = item.getBody();
		
		if (tag != null) {
			return containsTag(tag);
		}
		else if (link != null) {
			return containsLink(link);
		}
		else {
			// With neither header nor body, the item's class is logged and the result is false.
			Log.logPair(strings[5], item.getClass());
		}

		return false;
	}

	public boolean containsTag(Node2 tag) {
		return tags.contains(tag);
	}

	public boolean containsLink(CatalogItem link) {
		return links.contains(link);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void deactivate() {
		active = false;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		ProjectItem item = (ProjectItem) object;
		// Two items with the same name are equal even if their tags and links differ, and hashCode
		// agrees with this by hashing only the name, or 0 when it is null.
		return Objects.equals(name, item.name);
	}

	@Override
	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}

	@Override
	public int compareTo(Object object) {
		ProjectItem other = (ProjectItem) object;
		// A null name throws NullPointerException, and a non-ProjectItem argument throws
		// ClassCastException.
		return name.compareTo(other.getName());
	}

	void write(AttributeWriter2 writer) {
		writer.startElement(strings[3]);
		writer.attribute(strings[1], name);

		if (tags.size() > 0) {
			writer.startElement(strings[9]);
			StringBuilder builder = new StringBuilder();
			for (Node2 node : tags) {
				// Every title is followed by a comma, so tags a and b are written as "a,b,".
				builder.append(node.getTitle()).append(',');
			}
			writer.text(builder.toString());
			writer.endElement(strings[6]);
		}

		// For each Report, all links are scanned and those whose registry is that same object are
		// kept; links x and y from R1 plus z from R2 give two elements holding "x,y," and "z,", in
		// unspecified set order.
		for (Report group : groups) {
			StringBuilder builder = new StringBuilder();
			for (CatalogItem item : links) {
				Report region = item.getRegistry();
				if (region == group) {
					builder.append(item.getTitle()).append(',');
				}
			}
			// A Report with no matching links is not written.
			if (builder.length() > 0) {
				writer.startElement(strings[7]);
				writer.attribute(strings[4], group.getName());
				writer.text(builder.toString());
				writer.endElement(strings[10]);
			}
		}

		writer.endElement(strings[0]);
	}

	void read(XmlNode node) {
		// If this child is absent, no tags are read.
		XmlNode tagList = node.getChild(strings[6]);
		if (tagList != null) {
			NodeTree tree = Registry.getNodeTree();
			for (String title : StringSplitter.splitToList(tagList.getText(), ',')) {
				Node2 tag = tree.getOrCreateNode(title);
				// A title that yields no node is logged and skipped.
				if (tag == null) {
					AppLogger.logDuplicateField(title);
				}
				else {
					addTag(tag);
				}
			}
		}

		for (XmlNode childNode : node.getChildren(strings[10])) {
			Report group;
			if (registry == null) {
				group = Report.forName(childNode.getAttribute(strings[2], ""));
			}
			else {
				group = registry.findResource(childNode.getAttribute(strings[2], ""));
			}

			// If no Report is found for the name, the whole element is skipped, including all of
			// its titles.
			if (group == null) {
				continue;
			}

			for (String title : StringSplitter.splitToList(childNode.getText(), ',')) {
				CatalogItem link = group.getOrCreateItem(title);
				// A title the Report cannot supply is logged and skipped.
				if (link == null) {
					AppLogger.logSource(group, title);
				}
				else {
					addLink(link);
				}
			}
		}
	}

	/** Reads the items written by {@link #write} directly under the given node. */
	static List<ProjectItem> readAll(XmlNode parent, AppContext registry) {
		List<ProjectItem> items = new ArrayList<>();
		// Each direct child with this name becomes one item, in document order, and a missing name
		// attribute defaults to "".
		for (XmlNode node : parent.getChildren(strings[3])) {
			ProjectItem item = new ProjectItem(node.getAttribute(strings[1], ""), registry);
			item.read(node);
			items.add(item);
		}
		return items;
	}

	/**
	 * Returns the live set, so changes made by callers alter this item.
	 */
	public Set<Node2> getTags() {
		return tags;
	}

	/**
	 * Returns the live set; links added through it do not update groups, which write relies on.
	 */
	public Set<CatalogItem> getLinks() {
		return links;
	}

	private static final String[] strings;

	// Decodes the string table from two length-prefixed blocks, each with its own key
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 5;
		int key = 50;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 50;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 74;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 127;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 10;
			key = 122;
			lastPart = true;
			pos = -1;
		}
		strings = decoded;
	}
}
