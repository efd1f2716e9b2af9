/*
 * Builds a three-entry label table once at class load, then writes one label chosen by the root
 * element's name through a FanOutLogger. generate lowercases that name and passes it to
 * resolveLabel, which compares it with the first two labels to return either the edition name or
 * the device summary. Any other name gets the third label used as a format pattern over both
 * values. The chosen text is escaped by ReportWriter3 before writeSafe emits it.
 */
package app.ui;

/**
 * Writes a label chosen by the name of the current root element.
 */
class ReportGenerator2 {

    private static final String[] labels;

    static {
        // Filled in order through count; labels receives this array when the loop exits.
        String[] decoded = new String[3];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        // Length of the first chunk; each later chunk's length is read from the source char that
        // directly follows the previous chunk.
        char chunkLength = '\t';
        int position = -1;
        chunks: while (true) {
            if (source.isEmpty()) { labels = decoded; break; }
            position++;
            // position++ steps past the length char, so the chunk starts right after it.
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 74;
            // done alternates between checking for the chunk's end and transforming one more char,
            // so each pass handles exactly one char.
            boolean done = charCount > 1;
            while (true) {
                if (!done) {
                    int mask = key;
                    int target = index;
                    while (true) {
                        int salt;
                        // Salt cycles with period seven over the char index, and each char is
                        // XORed with key ^ salt; for example, index 8 gives 8 % 7 = 1, so salt 33
                        // and mask 74 ^ 33 = 107.
                        switch (index % 7) {
                            case 0:
                                salt = 26;
                                break;
                            case 1:
                                salt = 33;
                                break;
                            case 2:
                                salt = 86;
                                break;
                            case 3:
                                salt = 90;
                                break;
                            case 4:
                                salt = 12;
                                break;
                            case 5:
                                salt = 7;
                                break;
                            default:
                                salt = 48;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (mask ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        mask = key;
                        target = key;
                    }
                    done = true;
                    continue;
                }
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    // Advances past the finished chunk; if source remains, the char there becomes
                    // the next chunk length and the outer loop resumes.
                    if ((position += chunkLength) < sourceLength) {
                        chunkLength = source.charAt(position);
                        break;
                    }
                    labels = decoded;
                    break chunks;
                }
                done = false;
            }
        }
    }

    /**
     * Writes the label for the root element of the given context.
     *
     * @param ctx render context
     */
    public static void generate(ReportContext ctx) {
        // get current root element
        XmlNode element = ctx.getRoot();
        // Read once here and consulted only when no label matched.
        int flags = ReportContext.currentFlag();
        FanOutLogger writer = new FanOutLogger(ctx);

        // evaluate element name
        String name = element.getName();
        // Lowercasing makes the match against the labels case-insensitive.
        String output = resolveLabel(name.toLowerCase());
        // An unmatched name is logged at error level together with the element; the method returns
        // early only when the flag is nonzero.
        if (output == null) {
            AppLogger.logValueText(LogLevel.ERROR, element);
            if (flags != 0) {
                return;
            }
        }
        output = ReportWriter3.escape(output);
        writer.writeSafe(output);
    }


    /**
     * Returns the formatted label for the given element name.
     *
     * @param name element name
     * @return formatted label
     */
    private static String resolveLabel(String name) {
        // Checked in order, so the first matching label wins.
        if (name.equals(labels[0])) {
            return Edition.editionName();
        }
        if (name.equals(labels[1])) {
            return DeviceInfo.summary();
        }
        // Fallback for every other name, with the edition name as the first format argument and
        // the device summary as the second.
        return String.format(labels[2], Edition.editionName(), DeviceInfo.summary());
    }
}
