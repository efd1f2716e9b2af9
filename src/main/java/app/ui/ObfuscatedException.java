/*
 * A base exception whose messages go through Messages.lookup, unless the boolean constructor is
 * told not to translate. The static initializer installs a two-slot shared string array and
 * decodes a two-entry message table. messages[0] joins a looked-up message to a detail string, and
 * messages[1] is the key for the no-argument default.
 */
package app.ui;

public class ObfuscatedException extends Exception {

	private static final int[] mask = {66, 92, 7, 24, 109, 68, 88};
	private static String[] sharedStrings;
	private static final String[] messages;

	static {
		setSharedStrings(new String[2]);
		messages = unmask("", 2, 54, 2);
	}

	public ObfuscatedException() {
		super(Messages.lookup(messages[1]));
	}

	public ObfuscatedException(String message) {
		super(Messages.lookup(message));
	}

	public ObfuscatedException(boolean translate, String message) {
		super(translate ? Messages.lookup(message) : message);
	}

	public ObfuscatedException(String message, String detail) {
		// The static initializer sets sharedStrings, so this check fires only if
		// setSharedStrings(null) was called later.
		super(Messages.lookup(message) + messages[0] + detail);
		if (sharedStrings == null)
			Messages.reportBounds(new int[3]);
	}

	/** Decodes a table of length-prefixed, XOR-masked strings. */
	private static String[] unmask(String data, int firstLength, int key, int count) {
		String[] result = new String[count];
		if (data.isEmpty()) return result;
		int index = 0;
		int length = firstLength;
		int offset = 0;
		// Each segment after the first is prefixed by a char holding its length, and decoding
		// stops once the offset reaches the end of data.
		while (true) {
			char[] chars = data.substring(offset, offset + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			result[index++] = new String(chars).intern();
			offset += length;
			if (offset >= data.length())
				return result;
			length = data.charAt(offset++);
		}
	}

	@Override
	public String toString() {
		// This returns the message alone, without the class name that Throwable.toString adds.
		return getMessage();
	}

	public static void setSharedStrings(String[] strings) {
		// The passed array is stored, not copied, so every caller shares it and later changes to
		// it are seen here.
		sharedStrings = strings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}
}
