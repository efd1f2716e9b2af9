/*
 * An exception whose message is either a translated default, when no detail is given, or a
 * translated prefix, a separator and the caller's detail text. Its five strings come from a table
 * decoded once in the static initializer.
 */
package app.ui;

public class DetailedException extends ObfuscatedException {

	private String detail;

	public DetailedException() {
		super(strings[3]);
	}

	public DetailedException(String message) {
		super(strings[0], message);
		detail = message;
	}

	@Override
	public String getMessage() {
		// Only the one-argument constructor sets detail, so this branch supplies the fallback
		// message for the no-argument constructor.
		if (detail == null)
			return LocalizedStrings.translate(strings[1]);
		return new StringBuilder()
			.append(LocalizedStrings.translate(strings[4]))
			.append(strings[2])
			.append(detail).toString();
	}

	/** Decodes length-prefixed, XOR-masked strings into target from index on; returns the next index. */
	private static int unmask(String data, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int offset = 0;
		while (true) {
			if (data.isEmpty()) return index;
			char[] chars = data.substring(offset, offset + length).toCharArray();
			// Each char is XORed with the key combined with a seven-entry mask chosen by its
			// position.
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			// The returned index lets a later call keep filling the same table.
			target[index++] = new String(chars).intern();
			offset += length;
			if (offset >= data.length())
				return index;
			// The char after each segment holds the length of the next segment.
			length = data.charAt(offset++);
		}
	}

	private static final int[] mask = {39, 31, 76, 68, 44, 79, 84};
	private static final String[] strings;

	static {
		String[] table = new String[5];
		// The second call starts at the index returned by the first, so both decoded groups share
		// one five-slot table.
		int next = unmask("", 20, 124, table, 0);
		unmask("", 20, 68, table, next);
		strings = table;
	}
}
