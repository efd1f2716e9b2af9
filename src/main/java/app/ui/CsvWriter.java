/*
 * Builds one delimited row at a time in a buffer and prints it on flush. Each write method appends
 * one cell followed by the separator. beginArray opens a quoted cell that writeKey fills and
 * endObject closes. While that cell is open, every other write and flush shows an error dialog and
 * leaves the buffer unchanged. Message texts and format patterns come from msgs, filled once by
 * the static block.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

public class CsvWriter implements StructuredWriter {
    private final AppContext context;
    private final PrintWriter out;
    private final StringBuilder buffer;
    private Locale locale;
    private char separator;
    /**
     * True between beginArray and endObject, while a quoted cell is open in the buffer.
     */
    private boolean quoted = false;

    private static final String[] msgs;

    static {
        // the messages are kept XOR-encoded in two length-prefixed blocks
        String[] decoded = new String[10];
        // The second block fills entries starting at the count the first block returned.
        int count = unpack("", 2, 95, decoded, 0);
        unpack("", 9, 23, decoded, count);
        msgs = decoded;
    }

    /**
     * The first segment has firstLength chars, and each later one is preceded by one char whose
     * code is its length. Example: firstLength 2, then two chars, a char with code 3 and three
     * chars yields two entries. Returns the next free index, and an empty block adds nothing.
     */
    private static int unpack(String packed, int firstLength, int key, String[] into, int count) {
        if (packed.isEmpty()) return count;
        int length = firstLength;
        int pos = 0;
        while (true) {
            into[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 36;
                    break;
            }
            // Each char is XORed with key XOR one of seven masks chosen by position modulo 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public CsvWriter(PrintWriter out, AppContext context) {
        this.out = out;
        this.context = context;
        this.buffer = new StringBuilder();
        try {
            // The message is split at its first underscore into language and country. Any failure,
            // such as a missing underscore, falls back to LocalizedStrings.getLocale().
            String country = Messages.get(msgs[2]);
            int pos = country.indexOf('_');
            locale = new Locale(country.substring(0, pos), country.substring(pos + 1));
        } catch (Exception e) {
            locale = LocalizedStrings.getLocale();
        }
        if (context != null) {
            separator = context.getModeState().getSeparator();
        } else {
            separator = Messages.defaultSeparator();
        }
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    @Override
    public StructuredWriter endArray() {

        // Every write refuses while a quoted cell is open: it shows an error and returns this
        // without appending, so chained calls go on.
        if (quoted) {
            MessageDialogs.showErrorMessage(context, msgs[3], msgs[1]);
            return this;
        }
        // Only a separator is appended, which yields an empty cell if nothing was written since
        // the last separator.
        buffer.append(separator);
        return this;
    }

    @Override
    public StructuredWriter writeInt(int value) {
        if (quoted) {
            MessageDialogs.showErrorMessage(context, msgs[3], msgs[1]);
            return this;
        }
        buffer.append(value).append(separator);
        return this;
    }

    @Override
    public StructuredWriter writeDouble(double value) {
        if (quoted) {
            MessageDialogs.showErrorMessage(context, msgs[8], msgs[6]);
            return this;
        }
        // Zero, including negative zero, becomes an empty cell.
        if (value == 0) {
            buffer.append("").append(separator);
            return this;
        }
        String formatted = String.format(locale, msgs[0], value);

        // Quoting keeps a locale decimal or grouping char equal to the separator inside the cell.
        buffer.append('"').append(formatted).append('"').append(separator);
        return this;
    }

    @Override
    public StructuredWriter writeString(String value) {
        if (quoted) {
            MessageDialogs.showErrorMessage(context, msgs[3], msgs[1]);
            return this;
        }
        if (value == null || value.length() == 0) {
            buffer.append(separator);
            return this;
        }

        buffer.append('"');
        // A value longer than one char starting with a minus gets an underscore first, so -5 is
        // written as _-5 while a lone minus is kept.
        if (value.length() > 1 && value.charAt(0) == '-') {
            buffer.append('_');
        }
        escapeInto(value);
        buffer.append('"');
        buffer.append(separator);

        return this;
    }

    @Override
    public StructuredWriter writeIntWithName(int value, String name) {
        if (quoted) {
            MessageDialogs.showErrorMessage(context, msgs[3], msgs[1]);
            return this;
        }
        buffer.append('"');
        // Writes value copies of msgs[5] before the name; zero or a negative value writes none.
        for (int i = 0; i < value; i++) {
            buffer.append(msgs[5]);
        }
        if (name != null && name.length() > 0) {
            escapeInto(name);
        }
        buffer.append('"');
        buffer.append(separator);
        return this;
    }

    @Override
    public StructuredWriter writeObject(Object value) {
        if (value == null) {
            return writeString("");
        }
        if (value instanceof ScaleFactor) {
            // ScaleFactor values are only logged here and still go through the dispatch below.
            Log.logPair(msgs[7], value.getClass());
        }
        if (value instanceof String) {
            return writeString((String) value);
        } else if (value instanceof NumberValue) {
            NumberValue n = (NumberValue) value;
            if (context.usesPrimaryMode()) {
                return writeString(n.toString());
            } else {
                // The unwrapped number goes back through writeObject and is dispatched again by
                // its runtime type.
                return writeObject(n.getDoubleValue());
            }
        } else if (value instanceof ColorLevel) {
            return writeString(((ColorLevel) value).toString());
        } else {
            return writeString(value.toString());
        }
    }

    @Override
    public StructuredWriter beginArray() {
        if (quoted) {
            MessageDialogs.showErrorMessage(context, msgs[3], msgs[1]);
            return this;
        }

        // Only the opening quote is appended; writeKey calls add text to this cell until
        // endObject.
        quoted = true;

        buffer.append('"');
        return this;
    }

    @Override
    public StructuredWriter writeKey(String key) {
        if (!quoted) {
            MessageDialogs.showErrorMessage(context, msgs[3], msgs[1]);
            return this;
        }
        // No separator is added, so consecutive keys join into one cell.
        escapeInto(key);
        return this;
    }

    @Override
    public StructuredWriter endObject() {
        if (!quoted) {
            MessageDialogs.showErrorMessage(context, msgs[3], msgs[1]);
            return this;
        }
        quoted = false;
        buffer.append('"');
        buffer.append(separator);
        return this;
    }

    @Override
    public void flush() {
        // Printing now would emit an unterminated quoted cell, so the flush is refused.
        if (quoted) {
            MessageDialogs.showErrorMessage(context, msgs[3], msgs[1]);
            return;
        } else {
            // Every cell ends with a separator, so the row does too. writeInt(1) then
            // writeString("a") with a semicolon prints 1;"a"; and the buffer is cleared for the
            // next row.
            out.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    /**
     * close does nothing and leaves the PrintWriter open.
     */
    @Override
    public void close() {
    }

    /**
     * Doubles each double quote, so a"b becomes a""b, and callers add the enclosing quotes. Null,
     * empty or quote-free text skips the loop.
     */
    private void escapeInto(String value) {
        if (value == null) {
            return;
        }
        if (value.length() == 0) {
            return;
        }
        if (value.indexOf('"') < 0) {
            buffer.append(value);
            return;
        }
        for (char ch : value.toCharArray()) {
            if (ch == '"') {
                buffer.append('"').append('"');
            } else {
                buffer.append(ch);
            }
        }
    }

    /**
     * The first part is copied unchanged, and each later part follows an underscore with its chars
     * sanitized, then msgs[9] is appended. Parts x and a/b give x_a_b followed by msgs[9]. No
     * parts give msgs[4].
     */
    public static String toIdentifier(String... parts) {
        if (parts == null || parts.length == 0) {
            return msgs[4];
        }

        StringBuilder builder = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            builder.append('_');
            for (char c : parts[i].toCharArray()) {
                builder.append(sanitizeChar(c));
            }
        }
        return builder + msgs[9];
    }

    /**
     * Letters, digits, underscore, minus, dot and space are kept, and any other char becomes an
     * underscore.
     */
    private static char sanitizeChar(char c) {
        if (Character.isLetterOrDigit(c)) return c;
        if (c == '_' || c == '-' || c == '.' || c == ' ') return c;
        return '_';
    }

    public Writer getWriter() {
        return out;
    }

    /**
     * Lets a caller check for an open quoted cell before calling flush.
     */
    public boolean isQuoted() {
        return quoted;
    }
}
