package app.ui;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Byte order marks: written at the start of text files in the Unicode encodings, and used with the XML
 * declaration and the byte patterns to recognise the encoding of a file being read.
 */
public final class PropertiesWriter {

    private static final byte[] UTF8_BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    private static final byte[] UTF16BE_BOM = {(byte) 0xFE, (byte) 0xFF};
    private static final byte[] UTF16LE_BOM = {(byte) 0xFF, (byte) 0xFE};

    private PropertiesWriter() {
    }

    private static String normalize(String encoding) {
        return encoding == null ? "" : encoding.trim().toUpperCase().replace("_", "-");
    }

    /**
     * Writes the byte order mark for the given encoding, if it has one that Java does not write by itself
     * (UTF-8, UTF-16BE, UTF-16LE).
     */
    public static void writeHeader(PrintWriter out, String encoding) {
        String e = normalize(encoding);
        if (e.equals("UTF-8") || e.equals("UTF8") || e.equals("UTF-16BE") || e.equals("UTF-16LE")) {
            out.print('\uFEFF');
        }
    }

    public static void configure(PrintWriter out, String encoding) {
        writeHeader(out, encoding);
    }

    public static void attachEncoding(PrintWriter out, String encoding) {
        writeHeader(out, encoding);
    }

    public static void apply(PrintWriter out, String encoding) {
        writeHeader(out, encoding);
    }

    /** The encoding named by a byte order mark at the start of the bytes, or null. */
    public static String detectBom(byte[] b) {
        if (startsWith(b, UTF8_BOM)) {
            return "UTF-8";
        }
        if (startsWith(b, UTF16BE_BOM)) {
            return "UTF-16BE";
        }
        if (startsWith(b, UTF16LE_BOM)) {
            return "UTF-16LE";
        }
        return null;
    }

    /** The byte order mark of the encoding (empty if it has none). */
    public static byte[] bomBytes(String encoding) {
        String e = normalize(encoding);
        if (e.equals("UTF-8") || e.equals("UTF8")) {
            return UTF8_BOM.clone();
        }
        if (e.equals("UTF-16BE")) {
            return UTF16BE_BOM.clone();
        }
        if (e.equals("UTF-16LE")) {
            return UTF16LE_BOM.clone();
        }
        return new byte[0];
    }

    /** The encoding given in an XML declaration at the start of the bytes, or null. */
    public static String detectDeclaration(byte[] b) {
        String head = new String(b, StandardCharsets.ISO_8859_1);
        if (!head.startsWith("<?xml")) {
            return null;
        }
        int end = head.indexOf("?>");
        if (end < 0) {
            end = head.length();
        }
        String decl = head.substring(0, end);
        int p = decl.indexOf("encoding");
        if (p < 0) {
            return null;
        }
        p = decl.indexOf('=', p);
        if (p < 0) {
            return null;
        }
        p++;
        while (p < decl.length() && Character.isWhitespace(decl.charAt(p))) {
            p++;
        }
        if (p >= decl.length()) {
            return null;
        }
        char quote = decl.charAt(p);
        if (quote != '"' && quote != '\'') {
            return null;
        }
        int q = decl.indexOf(quote, p + 1);
        if (q < 0) {
            return null;
        }
        String enc = decl.substring(p + 1, q).trim();
        return enc.isEmpty() ? null : enc;
    }

    /**
     * Guesses the encoding from the byte pattern: UTF-16 when every other byte is zero, UTF-8 when the bytes
     * hold valid multi-byte sequences; null when nothing can be told (plain ASCII or an 8-bit encoding).
     */
    public static String detectHeuristic(byte[] b) {
        if (b.length >= 2) {
            int evenZero = 0;
            int oddZero = 0;
            for (int i = 0; i < b.length; i++) {
                if (b[i] == 0) {
                    if (i % 2 == 0) {
                        evenZero++;
                    } else {
                        oddZero++;
                    }
                }
            }
            int pairs = b.length / 2;
            if (evenZero > pairs / 2 && oddZero == 0) {
                return "UTF-16BE";
            }
            if (oddZero > pairs / 2 && evenZero == 0) {
                return "UTF-16LE";
            }
        }
        boolean multiByte = false;
        int i = 0;
        while (i < b.length) {
            int c = b[i] & 0xFF;
            int follow;
            if (c < 0x80) {
                follow = 0;
            } else if (c >= 0xC2 && c <= 0xDF) {
                follow = 1;
            } else if (c >= 0xE0 && c <= 0xEF) {
                follow = 2;
            } else if (c >= 0xF0 && c <= 0xF4) {
                follow = 3;
            } else {
                return null;
            }
            if (i + follow >= b.length) {
                // sequence cut off by the end of the buffer
                break;
            }
            for (int k = 1; k <= follow; k++) {
                if ((b[i + k] & 0xC0) != 0x80) {
                    return null;
                }
            }
            if (follow > 0) {
                multiByte = true;
            }
            i += follow + 1;
        }
        return multiByte ? "UTF-8" : null;
    }

    private static boolean startsWith(byte[] b, byte[] prefix) {
        if (b.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (b[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
