/*
 * Writes an XML element tree to a file, with each tag on its own line and indented by nesting
 * depth. Start tags, attributes and text collect in a pending buffer. Each later start, end, text
 * or simple-element call first prints that buffer as one indented line, so the output runs one
 * step behind the calls. A stack of open tag names supplies both the closing names and the indent
 * depth, and closeAll unwinds it. Comments, CDATA and flush do nothing, and the fixed fragments
 * and formats come from a table that the static initializer decodes once.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Stack;

public class IndentedXmlWriter extends AttributeWriter2 {

	private final PrintWriter out;

	/**
	 * Names of the elements whose start tags have been begun but not yet closed; the stack's size
	 * sets the indent depth.
	 */
	private final Stack<String> openTags = new Stack<>();

	/**
	 * Holds the current start tag, its attributes or queued text until the next flush prints them
	 * as one line; an empty buffer means nothing is waiting.
	 */
	private final StringBuilder pending = new StringBuilder();

	private final AppContext options;

	private static final String[] strings;

	IndentedXmlWriter(File file, AppContext options)
			throws FileNotFoundException, UnsupportedEncodingException {
		this.options = options;
		// strings[11] is passed as the charset name, so an unsupported name throws
		// UnsupportedEncodingException here.
		out = new PrintWriter(file, strings[11]);
	}

	@Override
	public void startElement(String tag) {
		flushStartTag();
		// The tag is pushed before it is printed, so the later flush indents it by the new depth
		// minus one. For example, with "a" open, starting "b" prints "<a>" now with no indent, and
		// "<b>" is printed later with one indent.
		openTags.push(tag);
		pending.append('<').append(tag).append('>');
	}

	private void flushStartTag() {
		if (pending.length() > 0) {
			indent();
			out.println(pending.toString());
			pending.delete(0, pending.length());
		}
	}

	@Override
	public void endElement() {
		if (pending.length() > 0) {
			indent();
			out.println(pending.toString());
			pending.delete(0, pending.length());
		}
		// The indent is taken before the pop, so the closing tag lines up with its start tag.
		indent();
		out.println("</" + openTags.pop() + '>');
	}

	@Override
	public void endElement(String tag) {
		if (pending.length() > 0) {
			indent();
			out.println(pending.toString());
			pending.delete(0, pending.length());
		}
		indent();
		String expected = openTags.pop();
		out.println("</" + expected + '>');
		// Only one level is closed, and it is the popped name even when it differs from the
		// requested one; the difference is only logged.
		if (!tag.equals(expected)) {
			AppLogger.logFormat(LogLevel.WARNING, strings[7], tag, expected);
		}
	}

	@Override
	public void comment(String comment) {
	}

	@Override
	public void flush() {
	}

	@Override
	public void cdata(String data) {
	}

	@Override
	public void attribute(String name, boolean value) {
		// True is formatted with a pattern that takes only the name, while false uses a separate
		// pattern that also receives the value.
		if (value) {
			pending.append(String.format((Locale) null, strings[4], name));
		} else {
			pending.append(String.format((Locale) null, strings[5], name, value));
		}
	}

	@Override
	public void attribute(String name, int value) {
		// A null locale makes String.format apply no localization, so the digits don't depend on
		// the default locale; the String-pattern overloads below use the default format locale.
		pending.append(String.format((Locale) null, strings[13], name, value));
	}

	@Override
	public void attribute(String name, long value) {
		pending.append(String.format((Locale) null, strings[8], name, value));
	}

	@Override
	public void attribute(String name, double value) {
		pending.append(String.format((Locale) null, strings[9], name, value));
	}

	@Override
	public void attribute(String name, String value) {
		pending.append(String.format(strings[12], name, escape(value)));
	}

	@Override
	public void attribute(String name, ColorLevel value) {
		pending.append(String.format(strings[12], name, value.getLabel()));
	}

	@Override
	public void attribute(String name, NumberValue value) {
		// Primary mode writes the value's own text; otherwise the double value goes through the
		// same pattern.
		if (options.usesPrimaryMode()) {
			pending.append(String.format(strings[12], name, value.toString()));
		} else {
			pending.append(String.format(strings[12], name, value.getDoubleValue()));
		}
	}

	@Override
	public void attribute(String name, Object value) {
		pending.append(String.format(strings[10], name, value == null ? "" : value.toString()));
	}

	@Override
	public void text(String text) {
		flushStartTag();
		if (text == null || text.length() == 0) {
			return;
		}
		// The text is queued rather than printed, so it is written as its own indented line at the
		// next flush, together with any text added before then.
		pending.append(strings[0]).append(escape(text));
	}

	@Override
	public void element(String name, boolean value) {
		simpleElement(name, String.valueOf(value));
	}

	@Override
	void element(String name, int value) {
		simpleElement(name, String.valueOf(value));
	}

	@Override
	void element(String name, long value) {
		simpleElement(name, String.valueOf(value));
	}

	@Override
	public void element(String name, double value) {
		simpleElement(name, formatDouble(value));
	}

	@Override
	public void simpleElement(String name, String value) {
		// The element is never pushed, so it needs no matching end call and is indented by the
		// open-tag count minus one.
		flushStartTag();
		pending.append('<').append(name).append('>');
		pending.append(escape(value)).append("</").append(name).append('>');
		indent();
		out.println(pending.toString());
		pending.delete(0, pending.length());
	}

	/**
	 * Returns null for null and returns the same instance when none of '<', '&' or '"' occurs;
	 * otherwise it rebuilds the string, swapping each of five special characters for its table
	 * entry.
	 */
	private String escape(String s) {
		if (s == null) {
			return null;
		}
		int i = s.indexOf('<');
		int j = s.indexOf('&');
		int k = s.indexOf('"');
		if (i < 0 && j < 0 && k < 0) {
			return s;
		}
		StringBuilder escaped = new StringBuilder();
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
			case '<':
				escaped.append(strings[15]);
				break;
			case '>':
				escaped.append(strings[14]);
				break;
			case '&':
				escaped.append(strings[6]);
				break;
			case '"':
				escaped.append(strings[3]);
				break;
			case '\'':
				escaped.append(strings[1]);
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	@Override
	public void closeAll() {
		flushStartTag();
		// Closes the innermost element first, one endElement at a time, until the stack is empty.
		while (!openTags.empty()) {
			endElement();
		}
	}

	@Override
	public void close() {
		out.close();
	}

	private void indent() {
		// With one open tag the count is zero; with none it is -1, and the loop prints nothing.
		int count = openTags.size() - 1;
		for (int i = 0; i < count; i++) {
			out.print(strings[2]);
		}
	}

	static {
		String[] decoded = new String[16];
		int count = unpack("", 2, 44, decoded, 0);
		// This call starts at the slot count that the first call returned, so the two packed
		// strings fill consecutive entries.
		unpack("", 4, 1, decoded, count);
		strings = decoded;
	}

	// Decodes the masked parts of a packed string; each later part is preceded by its length.
	private static int unpack(String packed, int firstLength, int mask, String[] target, int count) {
		int partLength = firstLength;
		int pos = -1;
		while (true) {
			if (packed.isEmpty()) return count;
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				// The key index j restarts at zero for every part, so equal characters at the same
				// offset in different parts decode alike.
				chars[j] = (char) (chars[j] ^ (mask ^ keyAt(j)));
				j++;
			} while (j < chars.length);
			target[count++] = new String(chars).intern();
			pos += partLength;
			if (pos >= packed.length()) {
				return count;
			}
			// The character after a part gives the next part's length; the pos++ at the top of the
			// loop then steps past it.
			partLength = packed.charAt(pos);
		}
	}

	private static int keyAt(int position) {
		// The key repeats with period seven over the index within a part.
		switch (position % 7) {
		case 0:
			return 119;
		case 1:
			return 17;
		case 2:
			return 123;
		case 3:
			return 48;
		case 4:
			return 4;
		case 5:
			return 49;
		default:
			return 61;
		}
	}

}
