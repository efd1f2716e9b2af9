package app.ui;

/**
 * Hexadecimal digits: value of one digit, and bytes written as hexadecimal text.
 */
class HexDigits {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    static int digitValue(char c) {
        return Character.digit(c, 16);
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(DIGITS[(b >> 4) & 0xf]);
            builder.append(DIGITS[b & 0xf]);
        }
        return builder.toString();
    }
}
