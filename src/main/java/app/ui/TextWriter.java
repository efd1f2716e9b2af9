/*
 * Builds text into a StringBuilder: write appends escaped text, and writeStyled adds one style
 * code for each set flag (bold, italic, underline, strike, in that order) before the escaped text.
 * toString returns everything written so far. The Style given at construction is only handed back
 * by getContext, and styleCodes is filled when the class loads.
 */
package app.ui;

class TextWriter implements RichText {
    private final Style context;
    private StringBuilder buffer = new StringBuilder();
    private static final String[] styleCodes = TextWriter.init();

    // Strings are kept masked and length-prefixed; they are decoded once when the class loads.
    private static String[] init() {
        // Four slots, one per style flag checked in writeStyled; the two calls fill them in turn.
        String[] S = new String[4];
        int next = decodeAll(S, 0, "", (char) 3, 85);
        decodeAll(S, next, "", (char) 7, 106);
        return S;
    }

    /**
     * Same length-prefixed walk as in TableRenderer; an empty input leaves next unchanged.
     */
    private static int decodeAll(String[] out, int next, String packed, int len, int key) {
        if (packed.isEmpty()) return next;
        final int packedLen = packed.length();
        int pos = -1;
        while (true) {
            pos++;
            out[next++] = decode(packed.substring(pos, pos + len), key);
            if ((pos += len) >= packedLen) {
                return next;
            }
            len = packed.charAt(pos);
        }
    }

    /**
     * Same position-cycled XOR as TableRenderer's decode, with its own seven constants.
     */
    private static String decode(String encoded, int key) {
        final char[] c = encoded.toCharArray();
        final int LEN = c.length;
        int i = 0;
        do {
            switch (i % 7) {
                case 0:
                    c[i] = (char) (c[i] ^ (key ^ 94));
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ (key ^ 31));
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ (key ^ 33));
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ (key ^ 93));
                    break;
                case 4:
                    c[i] = (char) (c[i] ^ (key ^ 19));
                    break;
                case 5:
                    c[i] = (char) (c[i] ^ (key ^ 105));
                    break;
                default:
                    c[i] = (char) (c[i] ^ (key ^ 56));
            }
            i++;
        } while (i < LEN);
        return new String(c).intern();
    }

    public TextWriter(Style context) {
        this.context = context;
    }

    @Override
    public void write(String text) {
        // Text is escaped before it is appended.
        buffer.append(ReportWriter3.escape(text));
    }

	@Override
	public void writeStyled(String text, Style2 style) {
        buffer.append("");
        // The flags are independent, so a style with all four set gets all four codes in this
        // fixed order.
        if (style.isBold()) {
          buffer.append(styleCodes[0]);
        }
        if (style.isItalic()) {
          buffer.append(styleCodes[1]);
        }
        if (style.isUnderlined()) {
          buffer.append(styleCodes[2]);
        }
        if (style.isStruck()) {
          buffer.append(styleCodes[3]);
        }
        buffer.append(ReportWriter3.escape(text));
        buffer.append("");
	}

    @Override
    public Style getContext() {
      return context;
    }

    @Override
    public String toString() {
      // The buffer is never cleared, so each call returns all output written up to that point.
      return buffer.toString();
    }
}
