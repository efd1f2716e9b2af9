/*
 * Fixed set of four confidence levels, each with a one-letter code and a weight from 0.92 to 1.0;
 * parse and lookup turn user text back into a constant by its code or its name.
 */
package app.ui;

public enum SizeStyle {
    NotDefined("X", 1.0),
    Confirmed("C", 1.0),
    Reasonable("R", 0.96),
    Unknown("U", 0.92);

    private final String code;
    private final double weight;

    SizeStyle(String code, double weight) {
        this.code = code;
        this.weight = weight;
    }

    public String getCode() {
        return code;
    }

    public double getWeight() {
        return weight;
    }

    /** Accepts the short code or the constant name, ignoring case. */
    public static SizeStyle parse(String text) {
        SizeStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    /**
     * Trims the text and returns the first constant whose code or name matches ignoring case, so "
     * r " and "reasonable" both give Reasonable; null input or no match gives null, which parse
     * turns into an IllegalArgumentException.
     */
    static SizeStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (SizeStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Report Confidence";
    }
}
