/*
 * Streams an XML document to a file or an output stream, writing a header line that carries the
 * encoding before anything else. A start tag stays in a buffer while attributes are added, so
 * repeated attribute names can be rejected and an element with no content can be closed in place.
 * The first text, child or end call prints that start tag. A stack of open tag names supplies the
 * closing names, and endElement(String) unwinds it down to the named tag. After close, each
 * writing method returns without output, and comments, CDATA and flush do nothing.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class XmlStreamWriter extends AttributeWriter2 {

	private final PrintWriter out;

	/**
	 * Set by close; every output path checks it and then silently does nothing.
	 */
	private boolean closed = false;

	private final Stack<String> openTags = new Stack<>();

	private final AppContext options;

	private final StringBuilder buffer = new StringBuilder();

	/**
	 * True while the start tag in buffer can still take attributes; the names of those attributes
	 * are tracked in attributeNames.
	 */
	private boolean inStartTag = false;

	private final Set<String> attributeNames = new HashSet<>();

	private static final String[] strings;

	public XmlStreamWriter(File file, String encoding, AppContext options)
			throws FileNotFoundException, UnsupportedEncodingException {
		this.options = options;
		try {
			out = new PrintWriter(file, encoding);
			PropertiesWriter.configure(out, encoding);
			out.println(String.format(strings[10], encoding));
		} catch (FileNotFoundException e) {
			// ioError returns its argument unchanged, so the same exception is rethrown.
			throw ioError(e);
		}
	}

	public XmlStreamWriter(OutputStream stream, String encoding, AppContext options)
			throws UnsupportedEncodingException {
		try {
			this.options = options;
			// OutputStreamWriter throws UnsupportedEncodingException for an unknown charset name
			// before anything is written.
			out = new PrintWriter(new OutputStreamWriter(stream, encoding));
			PropertiesWriter.configure(out, encoding);
			out.println(String.format(strings[5], encoding));
		} catch (UnsupportedEncodingException e) {
			throw ioError(e);
		}
	}

	@Override
	public void close() {
		out.close();
		closed = true;
	}

	@Override
	public void startElement(String tag) {
		if (closed) {
			return;
		}
		flushStartTag();
		openTags.push(tag);
		// Only '<' and the name are buffered here; attributes follow, and flushStartTag or
		// endElement ends the tag.
		buffer.append('<').append(tag);
		inStartTag = true;
	}

	private void flushStartTag() {
		if (closed) {
			return;
		}
		if (inStartTag) {
			buffer.append("");
			out.print(buffer);
			buffer.delete(0, buffer.length());
		}
		inStartTag = false;
		// Clearing the names lets the next element reuse them.
		attributeNames.clear();
	}

	@Override
	public void endElement() {
		if (closed) {
			return;
		}
		// Ending with no open element is logged and ignored rather than raising an empty-stack
		// error.
		if (openTags.isEmpty()) {
			Log.logPair(strings[0], (Object) "");
			return;
		}
		String tag = openTags.pop();
		// When nothing followed the start tag, the buffer still holds it, and strings[1] ends it
		// in place so the element is written in one piece; otherwise a separate closing tag is
		// built.
		if (inStartTag) {
			buffer.append(strings[1]);
		} else {
			buffer.append(strings[4]).append(tag).append('>');
		}
		out.print(buffer);
		buffer.delete(0, buffer.length());
		inStartTag = false;
		attributeNames.clear();
	}

	@Override
	public void endElement(String tag) {
		if (closed) {
			return;
		}
		// Pops and closes elements until the named one is closed. For example, with a, b and c
		// open, endElement("a") closes c and b, logging each mismatch, and then closes a. A name
		// that is not on the stack closes everything and then logs the empty stack.
		while (true) {
			if (openTags.isEmpty()) {
				Log.logPair(strings[12], (Object) tag);
				return;
			}
			String expected = openTags.pop();
			if (!tag.equals(expected)) {
				Log.logPair(strings[6], (Object) (tag + strings[7] + expected));
			}
			if (inStartTag) {
				buffer.append(strings[9]);
			} else {
				buffer.append(strings[4]).append(expected).append('>');
			}
			out.print(buffer);
			buffer.delete(0, buffer.length());
			inStartTag = false;
			attributeNames.clear();
			if (tag.equals(expected)) {
				break;
			}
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
		writeAttribute(name, String.valueOf(value));
	}

	@Override
	public void attribute(String name, int value) {
		writeAttribute(name, String.valueOf(value));
	}

	@Override
	public void attribute(String name, long value) {
		writeAttribute(name, String.valueOf(value));
	}

	@Override
	public void attribute(String name, double value) {
		writeAttribute(name, String.valueOf(value));
	}

	@Override
	public void attribute(String name, String value) {
		writeAttribute(name, value);
	}

	private void writeAttribute(String name, String value) {
		if (closed) {
			return;
		}
		// add returns false for a name already used on this element, so a repeated attribute is
		// logged and dropped and the first value stays.
		if (!attributeNames.add(name)) {
			Log.logPair(strings[3], (Object) name);
			return;
		}
		buffer.append(' ');
		buffer.append(name).append(strings[2]).append(XmlNode.escapeText(value)).append("");
	}

	@Override
	public void attribute(String name, ColorLevel value) {
		if (value == null) {
			writeAttribute(name, "");
		} else {
			writeAttribute(name, value.getLabel());
		}
	}

	@Override
	public void attribute(String name, NumberValue value) {
		if (value == null) {
			writeAttribute(name, "");
		} else {
			// Primary mode writes the value's own text and secondary mode writes its double; in
			// neither mode no attribute is written.
			if (options.usesPrimaryMode()) {
				writeAttribute(name, value.toString());
			} else if (options.usesSecondaryMode()) {
				writeAttribute(name, String.valueOf(value.getDoubleValue()));
			}
		}
	}

	@Override
	public void attribute(String name, Object value) {
		if (value == null) {
			writeAttribute(name, "");
		} else {
			writeAttribute(name, value.toString());
		}
	}

	@Override
	public void text(String text) {
		if (closed) {
			return;
		}
		flushStartTag();
		// Empty or null text still ends a pending start tag before returning.
		if (text == null || text.length() <= 0) {
			return;
		}
		out.print(XmlNode.escapeText(text));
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
		if (closed) {
			return;
		}
		flushStartTag();
		if (value == null || value.length() == 0) {
			// A null or empty value is written through strings[11], formatted with the name alone,
			// instead of as a start and end pair.
			out.printf(strings[11], name);
			return;
		}
		buffer.append('<').append(name).append('>');
		buffer.append(XmlNode.escapeText(value));
		buffer.append(strings[8]).append(name).append('>');
		// println ends the line after the whole element, while start and end tags use print.
		out.println(buffer);
		buffer.delete(0, buffer.length());
	}

	public void element(String name, Object value) {
		if (closed) {
			return;
		}
		simpleElement(name, toText(value, options));
	}

	/**
	 * Unlike the NumberValue attribute overload, any mode other than primary falls back to the
	 * double value here.
	 */
	private String toText(Object value, AppContext options) {
		if (value == null) {
			return "";
		}
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof NumberValue) {
			NumberValue number = (NumberValue) value;
			if (options.usesPrimaryMode()) {
				return number.toString();
			}
			return String.valueOf(number.getDoubleValue());
		}
		return value.toString();
	}

	@Override
	public void closeAll() {
		if (closed) {
			return;
		}
		flushStartTag();
		// Closes the innermost element first, one endElement at a time, until no tags remain.
		while (!openTags.empty()) {
			endElement();
		}
	}

	private static <T extends IOException> T ioError(T e) {
		return e;
	}

	static {
		String[] decoded = new String[13];
		int count = unpack("", 20, 113, decoded, 0);
		// Filling starts at the count returned by the first call, so the entries are consecutive.
		unpack("", 7, 97, decoded, count);
		strings = decoded;
	}

	// Decodes the masked parts of a packed string; each later part is preceded by its length.
	private static int unpack(String packed, int firstLength, int mask, String[] target, int count) {
		if (packed.isEmpty()) return count;
		int partLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				// Each character is XORed with the mask combined with keyAt of its index within
				// the part; a following character holds the next part's length.
				chars[j] = (char) (chars[j] ^ (mask ^ keyAt(j)));
				j++;
			} while (j < chars.length);
			target[count++] = new String(chars).intern();
			pos += partLength;
			if (pos >= packed.length()) {
				return count;
			}
			partLength = packed.charAt(pos);
		}
	}

	private static int keyAt(int position) {
		// The key repeats with period seven over the index within a part.
		switch (position % 7) {
		case 0:
			return 36;
		case 1:
			return 89;
		case 2:
			return 85;
		case 3:
			return 32;
		case 4:
			return 109;
		case 5:
			return 17;
		default:
			return 75;
		}
	}

}
