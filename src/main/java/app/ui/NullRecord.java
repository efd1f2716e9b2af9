/*
 * A fixed placeholder Record whose accessors return constant text rather than record state. Name
 * and label come from a static table filled by unpack, while code, title and every other label
 * come from a message lookup and a format applied to it in the constructor. The depth field keeps
 * the inherited -1, so Record.isEditable returns true for it without asking the context.
 */
package app.ui;

final class NullRecord extends Record {
	private final String emptyName;
	private final String emptyLabel;
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		unpack("", 4, 112, decoded, 0);
		strings = decoded;
	}

	NullRecord(AppContext ctx) {
		super(ctx);
		this.emptyName = Messages.get("");
		this.emptyLabel = String.format("", emptyName);
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getLabel(boolean routing) {
		return strings[1];
	}

	@Override
	public String getCode() {
		return emptyName;
	}

	@Override
	public String getTitle() {
		return emptyName;
	}

	@Override
	public String getShortLabel() {
		return emptyLabel;
	}

	@Override
	public String getFullLabel() {
		return emptyLabel;
	}

	@Override
	public String toString() {
		return emptyLabel;
	}

	@Override
	public int getDepth() {
		// Fixed at -1, which is the same as the Record default for a record that has no assigned
		// depth.
		return -1;
	}

	// Splits length-prefixed chunks and unmasks each char with the seed and a key picked by its position
	private static int unpack(String packed, int length, int seed, String[] out, int offset) {
		// On empty input nothing is written and offset comes back unchanged.
		if (packed.isEmpty()) return offset;
		int pos = -1;

		while (true) {
			pos++;
			// The first chunk's length comes from the argument; after that, the char at pos gives
			// the next chunk's length, and pos++ skips over that length char.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int index = 0;

			do {
				// Each char is masked with seed XOR key(index); index restarts at 0 for every
				// chunk, so the key cycles every 7 chars within a chunk.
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
				return 75;
			case 1:
				return 91;
			case 2:
				return 124;
			case 3:
				return 56;
			case 4:
				return 33;
			case 5:
				return 14;
			default:
				return 110;
		}
	}
}
