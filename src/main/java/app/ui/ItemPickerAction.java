/*
 * Edits and stores the set of pages used as the asset filter of the options panel. The constructor
 * reloads a comma-separated list of saved page names into the panel's filter. Each action shows a
 * check list of live leaf pages, and a confirmed choice replaces the filter, updates the button
 * label and saves the chosen titles. summaryText turns the filter size into that label.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ItemPickerAction implements ActionListener {

	final OptionsPanel dialog;

	ItemPickerAction(OptionsPanel dialog) {
		this.dialog = dialog;

		// Saved names are resolved through the page registry; a name with no matching page is
		// dropped without an error.
		ItemRegistry registry = OptionsPanel.settingsOf(dialog).getPageRegistry();
		String s = PreferenceStore2.getNodeStringFor(OptionsPanel.settingsOf(dialog), decodedStrings[0], decodedStrings[2], null);
		// With no stored value the filter is left as it was; otherwise it is cleared and rebuilt
		// only from names that resolve.
		if (s == null || s.length() == 0)
			return;
		OptionsPanel.rightsOf(dialog).assetFilter.clear();
		List<String> items = StringSplitter.splitToList(s, ',');
		for (Iterator<String> it = items.iterator(); it.hasNext();) {
			// Each name is trimmed so that spaces around the commas do not stop a lookup.
			String name = it.next().trim();
			Item2 node = registry.findItem(name);
			if (node != null)
				OptionsPanel.rightsOf(dialog).assetFilter.add(node);
		}
	}

	/**
	 * Returns a localised message when every registry item is selected, the page title when
	 * exactly one is, and otherwise the count as digits, for example "3".
	 */
	public String summaryText() {
		if (OptionsPanel.rightsOf(dialog).assetFilter.size() == OptionsPanel.settingsOf(dialog).getPageRegistry().getItemCount())
			return Messages.get(decodedStrings[4]);
		if (OptionsPanel.rightsOf(dialog).assetFilter.size() == 1)
			return "" + firstOf(OptionsPanel.rightsOf(dialog).assetFilter).getTitle() + "";
		return String.valueOf(OptionsPanel.rightsOf(dialog).assetFilter.size());
	}

	/**
	 * Copies the set into a list and takes index 0; with an empty set this throws, so callers use
	 * it only when the size is 1.
	 */
	private Item2 firstOf(Set<Item2> set) {
		return new ArrayList<Item2>(set).get(0);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<Item2> pages = new ArrayList<Item2>();
		// Only pages that are alive and have no children are offered, so parent pages can never be
		// ticked.
		for (Item2 page : OptionsPanel.settingsOf(dialog).getPageRegistry().getAllItems())
			if (page.isAliveFlag() && !page.hasChildren())
				pages.add(page);
		// The panel starts with the current filter items checked.
		CheckListTreePanel<Item2> bp = new CheckListTreePanel<Item2>(pages, OptionsPanel.rightsOf(dialog).assetFilter);
		int option = new ScrollDialog(Messages.get(decodedStrings[3]), bp, dialog.getGraphicsConfiguration()).showDialog();
		// Only a dialog result of 0 is taken as confirmation; any other result leaves the filter,
		// label and stored value unchanged.
		if (option != 0)
			return;

		// The filter is updated in place, because the panel and the button label both read this
		// shared set.
		OptionsPanel.rightsOf(dialog).assetFilter.clear();
		OptionsPanel.rightsOf(dialog).assetFilter.addAll(bp.getChecked());
		OptionsPanel.addButtonOf(dialog).setText(summaryText());

		StringBuilder labels = new StringBuilder();
		for (Iterator<Item2> iterator = OptionsPanel.rightsOf(dialog).assetFilter.iterator(); iterator.hasNext();) {
			Item2 it = iterator.next();
			labels.append(it.getTitle()).append("");
		}
		PreferenceStore2.putNodeStringFor(OptionsPanel.settingsOf(dialog), decodedStrings[1], decodedStrings[3], labels.toString());
	}

	private static final String[] decodedStrings = buildDecodedStrings();

	/**
	 * Fills five slots from two packed blocks decoded with seeds 20 and 96; the second block
	 * starts at the slot index the first one returns.
	 */
	private static String[] buildDecodedStrings() {
		String[] data = new String[5];
		int position = unpack("", 6, 20, data, 0);
		unpack("", 6, 96, data, position);
		return data;
	}

	// Each packed block holds segments prefixed by a length char; the first length is given.
	private static int unpack(String packed, int firstLength, int seed, String[] data, int position) {
		// Segments are read one after another: the first has the given length, and after each
		// segment one character gives the next length. With firstLength 6, characters 0 to 5 form
		// a segment, character 6 holds a length L, and the next segment is characters 7 to 6+L.
		int length = packed.length();
		int segmentLength = firstLength;
		int offset = 0;
		while (true) {
			// An empty block adds no slots and returns the position unchanged, leaving those array
			// entries null.
			if (packed.isEmpty()) return position;
			data[position++] = decode(packed.substring(offset, offset + segmentLength), seed);
			offset += segmentLength;
			if (offset >= length)
				return position;
			segmentLength = packed.charAt(offset);
			offset++;
		}
	}

	/**
	 * XORs each character with the seed XOR a key picked by its index modulo 7, then interns the
	 * result.
	 */
	private static String decode(String segment, int seed) {
		char[] decoder = segment.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 71;
					break;
				case 4:
					key = 13;
					break;
				case 5:
					key = 97;
					break;
				default:
					key = 20;
			}
			decoder[i] = (char) (decoder[i] ^ (seed ^ key));
			i++;
		} while (i < decoder.length);
		return new String(decoder).intern();
	}
}
