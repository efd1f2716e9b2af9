/*
 * Three styles, each with a short code and a weight. Callers can look a style up by code, by
 * constant name or by position.
 */
package app.ui;

public enum ColorStyle {
    High("H", 0.35),
    Medium("M", 0.61),
    Low("L", 0.71);

    private final String code;
    private final double weight;

    ColorStyle(String code, double weight) {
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
    public static ColorStyle parse(String text) {
        // Unlike lookup, this throws instead of returning null. The exception message is the text
        // given, or "null" when the text is null.
        ColorStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static ColorStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        // The text is trimmed and compared ignoring case, so " m " and "medium" both give Medium.
        String key = text.trim();
        for (ColorStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static ColorStyle fromValue(int ordinal) {
        ColorStyle[] all = values();
        // Any position outside 0 to 2 gives null rather than an exception.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    public static ColorStyle fromValue(String text) {
        return lookup(text);
    }
}
