/*
 * Three padding styles, each with a one-letter code and a weight. Text resolves against the code
 * or the constant name, ignoring case and surrounding spaces, and ordinals map to constants in
 * declaration order.
 */
package app.ui;

public enum PaddingStyle {
    Multiple("M", 0.45),
    Single("S", 0.56),
    None("N", 0.704);

    private final String code;
    private final double weight;

    PaddingStyle(String code, double weight) {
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
    public static PaddingStyle parse(String text) {
        // Unlike lookup and fromValue(String), which return null, this throws with the text as the
        // message.
        PaddingStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static PaddingStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (PaddingStyle value : values()) {
            // Example: " m", "single" and "NONE" resolve to Multiple, Single and None.
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static PaddingStyle fromValue(int ordinal) {
        PaddingStyle[] all = values();
        // An out-of-range ordinal gives null: 0 is Multiple, 2 is None, 3 is null.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    public static PaddingStyle fromValue(String text) {
        return lookup(text);
    }
}
