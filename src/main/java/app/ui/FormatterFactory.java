/*
 * Selects a formatter subclass for a host by comparing the lower-cased name of the host's source
 * with entries of a static name table, and maps file names to keyword lists the same way. The
 * static initializer fills that table before any static method can run, so createFor,
 * supportsDocument and getKeywordsFor all depend on the indices it assigns. Subclasses supply
 * element, text and item formatting, writer creation and compliance scoring through the abstract
 * methods. A shared Messages array is held through a plain setter and getter, and the initializer
 * sets it to a new two-slot array.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

public abstract class FormatterFactory {

    private static Messages[] formatters;
    private static final String[] knownNames;

    static {
        // decode the obfuscated name table
        String[] tmpNames = new String[10];
        String encoded = "";
        // Each chunk starts at pos + 1. After a chunk, the character at pos gives the next chunk's
        // length. The second pass restarts with its own source string, key and chunk length.
        int count = 0, length = encoded.length(), chunkLength = 8, key = 88;
        setFormatters(new Messages[2]);
        boolean lastPart = false;
        for (int pos = -1;;) {
            if (encoded.isEmpty()) break;
            char[] c = encoded.substring(++pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int p = 0x0049;
                switch (n % 7) {
                    case 0:
                        p = 0x0046;
                        break;
                    case 1:
                        p = 0x0050;
                        break;
                    case 2:
                        p = 0x004A;
                        break;
                    case 3:
                        p = 0x005B;
                        break;
                    case 4:
                        p = 0x005E;
                        break;
                    case 5:
                        p = 0x002A;
                        break;
                }
                // Each character is XORed with the key combined with a mask chosen by position
                // modulo 7. Positions where that remainder is 6 keep the default mask set above
                // the switch.
                c[n] = (char) (c[n] ^ (key ^ p));
                n++;
            } while (n < c.length);
            tmpNames[count++] = new String(c).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // The first time the source runs out, the loop moves to the second source with fresh
            // settings. The second time, it stops.
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 8;
            key = 108;
            lastPart = true;
            pos = -1;
        }
        knownNames = tmpNames;
    }

    /**
     * Returns a formatter for the host's source if one is supported, otherwise
     * returns null.
     * @param host the host node
     * @return reference to a formatter or null;
     */
    public static FormatterFactory createFor(PermissionNode host) {
        // Checks run in order and the first match wins, so a name equal to two entries gets the
        // earlier formatter.
        String file = host.getSource().getName().toLowerCase();
        if (file.equalsIgnoreCase(knownNames[5])) {
            return new Flags(host);
        }
        if (file.equalsIgnoreCase(knownNames[8])) {
            return new HtmlFormatter(host);
        }
        if (file.equalsIgnoreCase(knownNames[9])) {
            return new MarkdownFormatter(host);
        }
        if (file.equalsIgnoreCase(knownNames[3])) {
            return new TextFormatter(host);
        }
        // Null means no formatter handles this source, so callers must check for it.
        return null;
    }

    /**
     * @param report the Report to check
     * @return true if the report's name starts with the supported prefix,
     * false otherwise
     */
    public static boolean supportsDocument(Report report) {
        // This is only a prefix test: any report whose lower-cased name begins with entry 7
        // qualifies.
        return report.getName().toLowerCase().startsWith(knownNames[7]);
    }

    public static boolean isSupported(Report report) {
        return supportsDocument(report);
    }

    /**
     * Uses different table indices than createFor and adds a DefaultFormatter case. A name that
     * matches nothing yields an immutable empty list rather than null. A null file throws.
     */
    public static List<String> getKeywordsFor(String file) {
        if (file.equalsIgnoreCase(knownNames[4])) {
            return Flags.getKeywords();
        }
        if (file.equalsIgnoreCase(knownNames[1])) {
            return HtmlFormatter.getKeywords();
        }
        if (file.equalsIgnoreCase(knownNames[2])) {
            return MarkdownFormatter.getKeywords();
        }
        if (file.equalsIgnoreCase(knownNames[0])) {
            return TextFormatter.getKeywords();
        }
        if (file.equalsIgnoreCase(knownNames[6])) {
            return DefaultFormatter.getKeywords();
        }
        return Collections.emptyList();
    }

    public abstract String formatElement(CatalogItem root);

    public abstract String formatText(Record text);

    public abstract ContentWriter createWriter(Verdict profile, GroupNode source);

    public abstract String formatItem(TreeNode4 elementRef, Record text);

    public abstract double complianceOf(TreeNode4 elementRef, Record text);

    /**
     * Replaces the shared array reference outright; no copy is made here.
     */
    public static void setFormatters(Messages[] aFormatters) {
        formatters = aFormatters;
    }

    public static Messages[] getFormatters() {
        return formatters;
    }

}
