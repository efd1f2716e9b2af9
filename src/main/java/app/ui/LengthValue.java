/*
 * Three levels, each with a one-letter code and a numeric weight; text resolves to a constant by
 * code or constant name, and an int by ordinal.
 */
package app.ui;

public enum LengthValue {
    None("N", 0.0),
    Partial("P", 0.275),
    Complete("C", 0.66);

    private final String code;
    private final double weight;

    LengthValue(String code, double weight) {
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
    public static LengthValue parse(String text) {
        LengthValue value = lookup(text);
        if (value == null) {
            // String.valueOf makes a null input appear as "null" in the message.
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static LengthValue lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (LengthValue value : values()) {
            // Both comparisons use the trimmed text and ignore case, so " p " and "PARTIAL" both
            // give Partial.
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Out-of-range ordinals such as -1 or 3 give null instead of throwing.
     */
    public static LengthValue fromValue(int ordinal) {
        LengthValue[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /**
     * Unlike parse, unknown or null text gives null here.
     */
    public static LengthValue fromValue(String text) {
        return lookup(text);
    }
}
