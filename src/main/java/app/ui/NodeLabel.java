/*
 * Renders a UnitInstance as display text by filling a static format with its variant's name and
 * the names of the old and new records held for it in the owning BrowserWindow's model.
 */
package app.ui;

class NodeLabel {
	
    private static final String format;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// the format is stored xored with a fixed key and a seven-entry table
		if (chars.length > 0) do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 56;
					break;
				default:
					mask = 113;
					break;
			}
			chars[index] = (char) (chars[index] ^ (92 ^ mask));
			index++;
		} while (index < chars.length);
		// Interned once at class load. toString passes the format three strings, in this order:
		// variant name, location, person.
		format = new String(chars).intern();
	}

	private final UnitInstance item; // the represented node
    final BrowserWindow owner;

	public NodeLabel(final BrowserWindow owner, final UnitInstance item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public String toString() {

		// get variant
		Chapter variant = item.getVariant();
		String name = variant.getName();

		// get location and person
		Record locationRecord = BrowserWindow.model(owner).getOldValue(item);
		Record personRecord = BrowserWindow.model(owner).getNewValue(item);
		// The old value is used as the location and the new value as the person. A null record or
		// a none record shows as an empty string in place of its name.
		String location = (locationRecord == null || locationRecord.isNoneRecord()) ? "" : locationRecord.getName();
		String person = (personRecord == null || personRecord.isNoneRecord()) ? "" : personRecord.getName();

		return String.format(format, name, location, person);
	}

	static UnitInstance getItem(NodeLabel nodeLabel) {
		return nodeLabel.item;
	}
}
