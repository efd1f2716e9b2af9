/*
 * Keeps FileEntry2 objects grouped under string names, with names in first-insertion order; the
 * two lists run in parallel, so names.get(i) owns entriesByName.get(i), and addEntry is the only
 * method that grows both together.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class EntryGroups {

	private final List<String> names = new ArrayList<>();
	private final List<List<FileEntry2>> entriesByName = new ArrayList<>();

	public int getCount() {
		return names.size();
	}

	public List<String> getNames() {
		return names;
	}

	public List<FileEntry2> getEntries(String name) {
		// The lookup is linear, and an unknown name gives null rather than an empty list.
		int index = names.indexOf(name);
		if (index < 0) {
			return null;
		}
		return entriesByName.get(index);
	}

	public void addEntry(String name, FileEntry2 entry) {
		int index = names.indexOf(name);
		List<FileEntry2> list;
		if (index < 0) {
			names.add(name);
			list = new ArrayList<>();
			entriesByName.add(list);
		}
		else {
			list = entriesByName.get(index);
		}
		list.add(entry);
	}
}
