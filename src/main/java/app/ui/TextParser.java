/*
 * A cursor over one input string that skips whitespace before each read. peekChar looks ahead
 * without consuming, consumeChar and consumeAnyChar step past one expected char, and readWord and
 * readInt take a run of word chars or digits. expect and expectPair log an error together with the
 * input and then throw. Each read records in mark where its token started, and atEnd latches once
 * index reaches the end.
 */
package app.ui;

/** Simple tokenizer over a string. */
class TextParser {
	TextParser(String input) {
		this.input = input;
		mark = 0;
		index = 0;
	}

	boolean isAtEnd() {
		return atEnd;
	}

	/**
	 * atEnd is OR-assigned, so once it is set it stays true even if index were moved back.
	 */
	private boolean updateAtEnd() {
		atEnd |= index >= input.length();
		return atEnd;
	}

	/**
	 * Skipping whitespace moves index forward for good, so a later peek starts at the non-blank
	 * char. At the end of input a space is returned.
	 */
	char peekChar() {
		int[] pool = BufferPool.getBuffer();
		char ch = ' ';
		if (updateAtEnd()) {
			return ch;
		}
		ch = input.charAt(index);
		while (Character.isWhitespace(ch)) {
			index++;
			if (updateAtEnd() || pool == null) {
				return ' ';
			}
			ch = input.charAt(index);
			if (pool == null) break;
		}
		return ch;
	}
	boolean consumeChar(char ch) {
		if (peekChar() == ch) {
			mark = index++;
			return true;
		} else {
			return false;
		}
	}
	boolean consumeAnyChar(char[] chs) {
		char ch = peekChar();
		int[] pool = BufferPool.getBuffer();
		for (char c : chs) {
			if (ch == c) {
				mark = index++;
				return true;
			}
			if (pool == null) break;
		}
		return false;
	}
	/**
	 * Returns an empty string at the end of input or when the next non-blank char is not a word
	 * char. On "  ab.c d" it returns "ab.c" and leaves index on the space before d.
	 */
	String readWord() {
		char ch = ' ';
	    int[] pool = BufferPool.getBuffer();
		if (updateAtEnd()) {
			return "";
		}
		ch = input.charAt(index);
		while (Character.isWhitespace(ch)) {
			index++;
			if (updateAtEnd() || pool == null) {
				return "";
			}
			ch = input.charAt(index);
			if (pool == null) break;
		}
		if (!isWordChar(ch)) {
			return "";
		}
		mark = index;
		StringBuilder sb = new StringBuilder();
		do {
			sb.append(ch);
			index++;
			if (updateAtEnd() || pool == null) {
				return sb.toString();
			}
			ch = input.charAt(index);
		} while (isWordChar(ch));
		return sb.toString();
	}
	private boolean isWordChar(char ch) {
		return Character.isLetterOrDigit(ch) || ch == '-' || ch == '_' || ch == '.' || ch == '*';
	}
	/**
	 * Returns -1 when no digit comes next, and otherwise accumulates in base 10, so "  42x" gives
	 * 4*10+2 = 42 with index left on x. No range check is made, so a very long digit run wraps
	 * past the int range.
	 */
	int readInt() {
		int sum = 0;
		char ch = ' ';
		int[] pool = BufferPool.getBuffer();

		if (updateAtEnd()) {
			return -1;
		}
		ch = input.charAt(index);
		while (Character.isWhitespace(ch)) {
			index++;
			if (updateAtEnd() || pool == null) {
				return -1;
			}
			ch = input.charAt(index);
			if (pool == null) break;
		}
		if (!Character.isDigit(ch)) {
			return -1;
		}
		mark = index;
		do {
			int digit = ch - '0';
			sum = sum * 10 + digit;
			index++;
			if (updateAtEnd() || pool == null) {
				return sum;
			}
			ch = input.charAt(index);
		} while (Character.isDigit(ch));
		return sum;
	}
	void expect(String error) throws Exception {
		this.fail(Messages.getMessage(error));
	}

	void expectPair(String s1, String s2) throws Exception {
		this.fail(Messages.getMessage(s1, s2));
	}

	/**
	 * Logs the header, the message and the whole input at error level, then throws a bare
	 * Exception with no message, so callers get the details only from the log.
	 */
	private void fail(String error) throws Exception {
		AppLogger.logFormat(LogLevel.ERROR, errorHeader, error, input);
		throw new Exception();
	}

	private boolean atEnd = false;
	private final String input;
	private int mark;
	private int index;

	private static final String errorHeader;

	// The header is stored XOR-encoded and decoded once at class load.
	static {
		errorHeader = decode("", 21);
	}

	/**
	 * An empty argument returns null instead of entering the loop.
	 */
	private static String decode(String encoded, int key) {
		if (encoded.isEmpty()) return null;
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 4;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
