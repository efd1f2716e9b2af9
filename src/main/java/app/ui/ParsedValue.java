/*
 * Wraps a string parsed either as a number (kind 0) or as plain text (kind 1), and keeps the
 * original text for display.
 */
package app.ui;

public class ParsedValue {
    private String text;
    private double number;
    private int kind;
    @Override
    public String toString() {
        return this.text;
    }
    /**
     * Double.parseDouble throws NumberFormatException for text such as "abc", so only numeric text
     * reaches kind 0.
     */
    static ParsedValue ofNumber(String text) {
        ParsedValue value = new ParsedValue();
        value.text = text;
        value.number = Double.parseDouble(text);
        value.kind = 0;
        return value;
    }
    static ParsedValue ofText(String text) {
        ParsedValue value = new ParsedValue();
        value.text = text;
        value.kind = 1;
        return value;
    }
    /**
     * Assumes the text is non-null; a null text passed to ofText would throw here.
     */
    public boolean isBlank() {
        return this.text.isEmpty();
    }
    public boolean isNumeric() {
        return this.kind == 0;
    }
    public double getNumber() {
        return this.number;
    }
    public boolean isText() {
        return this.kind == 1;
    }
    public String getText() {
        return this.text;
    }
}
