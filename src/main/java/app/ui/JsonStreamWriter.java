/*
 * Writes nested objects, arrays and keyed values straight to a PrintWriter as the caller produces
 * them, without building a tree first. A stack of frames tracks the open containers. Each frame
 * records whether it is an object or an array and counts its children, so separate() puts a
 * separator before every child but the first, and direct array members are written without keys. A
 * new container's opening is held in a buffer marked pending and is printed only when its first
 * child arrives or the container is closed. Callers open and close containers in matching pairs,
 * and finish() closes any that are still open.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

/**
 * Streams structured output object-at-a-time.
 */
public class JsonStreamWriter extends AttributeWriter2
{
	/**
	 * Destination of all output; close() closes it, including a writer passed in by the caller.
	 */
	private final PrintWriter out;

	/**
	 * Open containers with the innermost on top; the stack is empty at top level.
	 */
	private final Stack<Frame2> frames = new Stack<>();

	/**
	 * Counts items written at top level, where no frame supplies a child count.
	 */
	private int depth;
	/**
	 * Text for the item being built; it is cleared after each print, so it carries nothing between
	 * items except a pending container opening.
	 */
	private final StringBuilder buffer = new StringBuilder();
	/**
	 * True while the buffer holds a container opening that has not been printed yet.
	 */
	private boolean pending = false;

	/**
	 * Read only by putNumber, to choose between string and double output.
	 */
	private final AppContext options;
	/**
	 * Fixed text pieces used by index in the writer methods; the static block fills the array
	 * once.
	 */
	private static final String[] constants;
	// decodes the string table, chunk by chunk, from two encoded blocks
	static
	{
		final String[] strings = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = (char) 11;
		int pos = -1;
		int key = 118;
		boolean lastBlock = false;
		for (;;)
		{
			if (packed.isEmpty()) break;
			pos++;
			final char[] data = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch (k % 7)
				{
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 94;
					break;
				}
				// Each character is XORed with the block key combined with a mask that cycles
				// through seven positions by its index within the chunk.
				data[k] ^= (char) (key ^ mask);
			}
			while (++k < data.length);
			strings[count++] = new String(data).intern();
			// The character right after a chunk gives the next chunk's length; when a block runs
			// out, the second block is loaded with its own key and a final flag, and the loop
			// stops after that block.
			if ((pos += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			packed = "";
			packedLength = packed.length();
			chunkLength = (char) 11;
			pos = -1;
			key = 52;
			lastBlock = true;
		}
		constants = strings;
	}

	public JsonStreamWriter(File file, AppContext options) throws FileNotFoundException, UnsupportedEncodingException
	{
		out = new PrintWriter(file, StandardCharsets.UTF_8.name());
		this.options = options;
		out.print(""); //$NON-NLS-1$
	}

	public JsonStreamWriter(PrintWriter out, AppContext options)
	{
		this.out = out;
		this.options = options;
		out.print(""); //$NON-NLS-1$
	}

	/**
	 * Joins the parts with '_' and sanitizes every part after the first, copying the first as is,
	 * then appends a fixed suffix; for example ("a", "b/c") gives "a_b_c" plus the suffix. A null
	 * or empty array returns a fixed table entry instead, and a null element throws
	 * NullPointerException.
	 */
	public static String joinKey(String... parts)
	{
		if (parts == null || parts.length == 0) return constants[9]; //$NON-NLS-1$
		final StringBuilder sb = new StringBuilder(parts[0]);
		for (int i = 1; i < parts.length; i++)
		{
			sb.append('_');
			for (char c : parts[i].toCharArray()) sb.append(sanitizeChar(c));
		}
		return sb.toString() + constants[11]; //$NON-NLS-1$
	}

	private static char sanitizeChar(char c)
	{
		if (Character.isLetterOrDigit(c)) return c;
		// treat - _ . and space as valid, everything else becomes '_'
		if (c == '_' || c == '-' || c == '.' || c == ' ') return c;
		return '_';
	}

	@Override
	public void close()
	{
		// Open frames are not closed here, so finish() must be called first.
		out.println(""); //$NON-NLS-1$
		out.close();
	}

	@Override
	public void beginObject(String objName)
	{
		// Prints the enclosing container's held opening before the separator, so the separator
		// comes after it.
		flushPending();
		separate();
		Frame2 f = peekFrame();
		// An object directly inside an array gets no key; anywhere else its name is written as the
		// key.
		if (f == null || f.arrayName == null) this.buffer.append("").append(objName).append(constants[1]); //$NON-NLS-1$
		this.frames.push(new Frame2(objName, null));
		this.buffer.append(""); //$NON-NLS-1$
		// The opening stays in the buffer until the first child or closeObject prints it.
		this.pending = true;
	}

	// make sure output key-value pairs are separated by a comma
	private void separate()
	{
		Frame2 f = peekFrame();
		// At top level the depth counter takes the place of the child count: the first item gets
		// no separator and each later one gets the top-level separator.
		if (f == null)
		{
			if (this.depth++ > 0) this.out.print(constants[8]); //$NON-NLS-1$
		}
		else if (f.count++ > 0) this.out.print(constants[6]); //$NON-NLS-1$
	}

	private Frame2 peekFrame()
	{
		try
		{
			// Stack.peek throws EmptyStackException on an empty stack; catching it lets top level
			// be reported as null.
			return frames.peek();
		}
		catch (Exception e)
		{
		}
		return null;
	}

	private void flushPending()
	{
		if (pending)
		{
			out.print(this.buffer.toString());
			clearBuffer();
		}
		pending = false;
	}

	@Override
	public void endObject()
	{
		closeObject(null);
	}

	@Override
	public void closeObject(String objName)
	{
		// Closing with no open frame is a caller error, reported with the given name, which may be
		// null.
		if (frames.isEmpty()) throw new IllegalArgumentException(constants[2] + objName); //$NON-NLS-1$

		// Pops whatever frame is on top, whether it is an object or an array.
		Frame2 frame = frames.pop();
		buffer.append(""); //$NON-NLS-1$
		// Prints any held opening together with the close, so an empty object comes out in one
		// piece.
		out.print(buffer.toString());
		clearBuffer();

		// A name that differs from the popped frame's is not an error; a note is written as a
		// string entry in the container that now encloses it. A null name skips the check.
		if (objName != null && !objName.equals(frame.objectName)) emitString(constants[0], objName + constants[3] + frame); //$NON-NLS-1$
		pending = false;
	}

	@Override
	public void beginArray(String arrayName)
	{
		separate();
		frames.push(new Frame2(null, arrayName));
		this.buffer.append("").append(arrayName).append(constants[4]); //$NON-NLS-1$
		this.pending = true;
	}

	@Override
	public void endArray()
	{
		closeArray(null);
	}

	@Override
	public void closeArray(String arrayName)
	{
		// Follows the same pairing rule as closeObject; the popped frame is not checked to be an
		// array.
		if (frames.isEmpty()) throw new IllegalArgumentException(constants[13] + arrayName); //$NON-NLS-1$

		Frame2 frame = frames.pop();
		buffer.append(""); //$NON-NLS-1$
		out.print(buffer.toString());
		clearBuffer();

		if (arrayName != null && !arrayName.equals(frame.arrayName)) emitString(constants[14], arrayName + constants[7] + frame); //$NON-NLS-1$
		pending = false;
	}

	@Override
	public void putBoolean(String key, boolean value)
	{
		emitBoolean("" + key, value); //$NON-NLS-1$
	}

	@Override
	public void putInt(String key, int value)
	{
		emitInt("" + key, value); //$NON-NLS-1$
	}

	@Override
	public void putLong(String key, long value)
	{
		emitLong("" + key, value); //$NON-NLS-1$
	}

	@Override
	public void putDouble(String key, double value)
	{
		emitDouble("" + key, value); //$NON-NLS-1$
	}

	@Override
	public void putString(String key, String value)
	{
		emitString("" + key, value); //$NON-NLS-1$
	}

	@Override
	public void putRaw(String key, ColorLevel value)
	{
		// The label is written as a quoted string; a null value throws NullPointerException.
		emitString("" + key, value.getLabel()); //$NON-NLS-1$
	}

	@Override
	public void putNumber(String key, NumberValue value)
	{
		// The context's mode chooses between the value's own text, quoted, and its double form.
		if (options.usesPrimaryMode()) emitString("" + key, value.toString()); //$NON-NLS-1$
		else emitDouble("" + key, value.getDoubleValue()); //$NON-NLS-1$
	}

	@Override
	public void putValue(String key, Object primitive)
	{
		flushPending();
		separate();
		Frame2 f = peekFrame();
		if (f == null || f.arrayName == null) this.buffer.append("").append(key).append(constants[1]); //$NON-NLS-1$
		// When primitiveToString returns null, the value is written quoted from its toString.
		String str = JsonNode.primitiveToString(primitive);
		if (str != null) this.buffer.append(str);
		else JsonNode.writeQuoted(this.buffer, primitive.toString());
		out.print(this.buffer.toString());
		clearBuffer();
	}

	@Override
	public void writeComment(String line)
	{
		// Comments become ordinary string entries under a fixed key.
		emitString(constants[5], line); //$NON-NLS-1$
	}

	@Override
	public void emitBoolean(String key, boolean value)
	{
		// Each emit method takes the same steps: it prints any held opening, writes a separator,
		// adds the key unless directly inside an array, adds the value, then prints and clears the
		// buffer.
		flushPending();
		separate();
		Frame2 f = peekFrame();
		if (f == null || f.arrayName == null) this.buffer.append("").append(key).append(constants[1]); //$NON-NLS-1$
		this.buffer.append(value ? constants[12] : constants[15]); //$NON-NLS-1$
		out.print(this.buffer.toString());
		clearBuffer();
	}

	@Override
	public void emitString(String key, String s)
	{
		flushPending();
		separate();
		Frame2 f = peekFrame();
		if (f == null || f.arrayName == null) this.buffer.append("").append(key).append(constants[10]); //$NON-NLS-1$
		JsonNode.writeQuoted(this.buffer, s);
		out.print(this.buffer.toString());
		clearBuffer();
	}

	@Override
	void emitInt(String key, int value)
	{
		flushPending();
		separate();
		Frame2 f = peekFrame();
		if (f == null || f.arrayName == null) this.buffer.append("").append(key).append(constants[1]); //$NON-NLS-1$
		this.buffer.append(value);
		out.print(this.buffer.toString());
		clearBuffer();
	}

	@Override
	void emitLong(String key, long value)
	{
		flushPending();
		separate();
		Frame2 f = peekFrame();
		if (f == null || f.arrayName == null) this.buffer.append("").append(key).append(constants[1]); //$NON-NLS-1$
		this.buffer.append(value);
		out.print(this.buffer.toString());
		clearBuffer();
	}

	@Override
	public void emitDouble(String key, double value)
	{
		flushPending();
		separate();
		Frame2 f = peekFrame();
		if (f == null || f.arrayName == null) this.buffer.append("").append(key).append(constants[1]); //$NON-NLS-1$
		this.buffer.append(formatDouble(value));
		out.print(this.buffer.toString());
		clearBuffer();
	}

	private void clearBuffer()
	{
		// Deleting the contents keeps the builder's capacity for reuse.
		this.buffer.delete(0, this.buffer.length());
	}

	@Override
	public void finish()
	{
		// Prints any held opening, then pops every remaining frame through endObject whatever its
		// kind; no name is passed, so no mismatch notes are written.
		flushPending();
		while (!frames.empty())
			endObject();
	}
}
