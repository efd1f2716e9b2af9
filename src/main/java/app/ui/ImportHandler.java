/*
 * Imports JSON data into an application context. importRoot first offers the whole tree to
 * ConfigImporter, and only when that declines and the root's type field matches does importGroups
 * walk the listed categories. Each category becomes a named group in the page registry, found or
 * created by name. importItem then imports each category's child objects recursively, as items
 * nested under the group or under a parent item. Names and references come from locator strings
 * cut by splitLocator, while field keys and log formats come from the messages table; accept
 * separately registers an element's text with the owner's import manager.
 */
package app.ui;

public class ImportHandler implements NodeFilter2 {

	private final TreeListFrame owner;

	ImportHandler(TreeListFrame owner) {
		this.owner = owner;
	}

	/** Adds the name an element of an imported name list holds to the owner's project. */
	@Override
	public boolean accept(XmlNode node) {
		String name = node.getText();
		if (name != null) {
			TreeListFrame.getContext(owner).getImportManager().register(name);
		}
		return false;
	}

	public static void importRoot(AppContext context, String name, JsonNode root) {
		if (root == null)
			return;
		// A true result means the config importer took the root, so group import is skipped.
		if (ConfigImporter.importConfig(context, root))
			return;
		String systemType = root.getString(messages[10]);
		// A root without the type field is ignored.
		if (systemType == null)
			return;
		if (systemType.equals(messages[5])) {
			importGroups(context, root);
			return;
		}
	}

	private static void importGroups(AppContext context, JsonNode root) {

		for (JsonNode item : root.getObjectList(messages[11])) {
			importSkipped(context, item);
		}

		for (JsonNode item : root.getObjectList(messages[8])) {
			importCategory(context, item);
		}
	}

	private static void importSkipped(AppContext context, JsonNode item) {
		Log.logCaller();

	}

	private static void importCategory(AppContext context, JsonNode item) {
		String loc = item.getString(messages[7]);
		String[] parts = splitLocator(loc);
		String name = parts[0];
		String ref = parts[1];

		ItemRegistry registry = context.getPageRegistry();
		// An unnamed category gets a name formatted from the current group count, so with 3 groups
		// the number 3 goes into the name.
		if (name.isEmpty())
			name = String.format(messages[1], registry.getGroups().size());
		// An existing group with the same name is reused, so importing a category twice adds its
		// items to one group.
		NamedEntry group = registry.findGroup(name);
		if (group == null) {
			group = new NamedEntry(registry, name, ref);
			AppLogger.logFormat(LogLevel.INFO, messages[6], group);
			registry.addGroup(group);
		}

		for (JsonNode ch : item.getObjectList(messages[0])) {
			importItem(group, null, ch);
		}
	}

	private static void importItem(NamedEntry group, Item2 parent, JsonNode item) {
		String loc = item.getString(messages[2]);
		String[] parts = splitLocator(loc);
		String name = parts[0];
		String ref = parts[1];

		AppContext context = group.getStore();
		ItemRegistry registry = context.getPageRegistry();
		if (name.isEmpty())
			name = String.format(messages[9], registry.getAllItems().size());
		// A leading '.' makes the name relative: it is prefixed with the parent item's title, or
		// with the group name for a top-level item, so ".x" under group "G" becomes "G.x".
		if (name.charAt(0) == '.') {
			if (parent == null) {
				name = group.getName() + name;
			} else
				name = parent.getTitle() + name;
		}

		// An existing item with this title is reused without changing its reference or position,
		// but the comment, tags and children below are still applied to it.
		Item2 entry = registry.findItem(name);
		if (entry == null) {
			entry = Item2.create(context);
			entry.setTitle(name);
			entry.setName(ref);
			AppLogger.logFormat(LogLevel.INFO, messages[12], entry);
			if (parent == null) {
				group.addItem(entry);
			} else
				parent.addChild(entry);
		}
		String text = item.getString(messages[3]);
		if (text != null)
			entry.setComment(text);
		// Tag names not found in the edit history are skipped without notice.
		for (String t : item.getStringSet(messages[4])) {
			Tag tag = context.getEditHistory().getByName(t);
			if (tag != null)
				entry.addLink(tag);
		}
		for (JsonNode ch : item.getObjectList(messages[5])) {
			importItem(group, entry, ch);
		}
	}

	/**
	 * Takes the trimmed text between the first '[' and the next ']' as the name and the trimmed
	 * rest as the reference, so "x [Home] ref1" gives p=2, p2=7, name "Home" and ref "ref1". With
	 * no '[' the search for ']' starts at index 0, so the text before ']' becomes the name. With
	 * no ']', or a null string, an exception is thrown, and the catch returns an empty name with
	 * the whole string as reference.
	 */
	private static String[] splitLocator(String string) {
		try {
			int p = string.indexOf('[');
			int p2 = string.indexOf(']', p);
			String name = string.substring(p + 1, p2).trim();
			String ref = string.substring(p2 + 1).trim();
			return new String[] { name, ref };
		} catch (Exception io) {
			return new String[] { "", string };
		}
	}

	private final static String[] messages = new String[13];
	static {
		messages[0] = "".intern();
		messages[1] = "".intern();
		messages[2] = "".intern();
		messages[3] = "".intern();
		messages[4] = "".intern();
		messages[5] = "".intern();
		messages[6] = "".intern();
		messages[7] = "".intern();
		messages[8] = "".intern();
		messages[9] = "".intern();
		messages[10] = "".intern();
		messages[11] = "".intern();
		messages[12] = "".intern();
	}

}
