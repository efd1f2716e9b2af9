/*
 * Maps each border style to a short code and a numeric weight, and resolves a style from text or
 * from a position; parse throws on unknown text, while lookup and both fromValue overloads return
 * null instead.
 */
package app.ui;

public enum BorderStyle {
    Local("L", 0.395),
    Adjacent("A", 0.646),
    Network("N", 1.0);

    private final String code;
    private final double weight;

    BorderStyle(String code, double weight) {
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
    public static BorderStyle parse(String text) {
        BorderStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    /**
     * Trims the text, then compares it without case to each constant's code and then its name, in
     * declaration order, so " n " and "network" both give Network.
     */
    static BorderStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (BorderStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static BorderStyle fromValue(int ordinal) {
        BorderStyle[] all = values();
        // A position outside 0..2 gives null rather than an exception, so both -1 and 3 return
        // null.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    public static BorderStyle fromValue(String text) {
        return lookup(text);
    }
}
