package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

// Holds a pair of folders together with the folders and entries collected for them.
public class ItemList4 {
	private final TreeNode4 primary;
	private final TreeNode4 secondary;
	private List<TreeNode4> items;
	private List<Node2> entries;
	// Shared instance without folders.
	public static final ItemList4 EMPTY = new ItemList4(null, null);
	ItemList4(TreeNode4 primary, TreeNode4 secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
	// Adds a folder, creating the list on first use.
	public void addItem(TreeNode4 item) {
		if (items == null) {
			items = new ArrayList<TreeNode4>();
		}
		items.add(item);
	}
	// Drops all collected entries.
	public void clearEntries() {
		entries = null;
	}
	// Returns the collected entries, or an empty list when there are none.
	public List<Node2> getEntries() {
		if (entries == null) {
			return Collections.<Node2>emptyList();
		}
		return entries;
	}
	// Adds an entry, creating the list on first use.
	public void addEntry(Node2 item) {
		if (entries == null) {
			entries = new ArrayList<>();
		}
		entries.add(item);
	}
	// Adds all given entries; a null or empty collection is ignored.
	public void addEntries(Collection<Node2> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		if (entries == null) {
			entries = new ArrayList<>();
		}
		entries.addAll(data);
	}
}
