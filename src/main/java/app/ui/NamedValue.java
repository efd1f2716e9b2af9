/*
 * Holds either a text or a number. Each setter clears the other, and toString prefers the text,
 * formatting the number only when text is null.
 */
package app.ui;

public class NamedValue {
    public double number;
    public String text;

    public NamedValue setText(String text) {
        this.text   = text;
        this.number = 0.0;
        return this;
    }

    public NamedValue setNumber(double number) {
        // A negative value is logged with the warning but still stored.
        if (number < 0.0) Log.logPair(warningMessage, number);
        this.text   = null;
        this.number = number;
        return this;
    }

    @Override
    public String toString() {
        return text != null ? text : NumberFormatter2.format(number);
    }


    /**============================
     Fields
     */

    private static final String warningMessage;
    static {
        // Builds the warning text by XOR-ing each char with 34 and a repeating seven-char pattern.
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            chars[i] ^= 34 ^ "nbv/\u001f\u001d:".charAt(i % 7);
            i++;
        } while (i < chars.length);
        warningMessage = new String(chars).intern();
    }
}
