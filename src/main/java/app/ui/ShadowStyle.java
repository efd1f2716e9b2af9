/*
 * Five constants, each pairing a short code with a weight between 0.85 and 1.0. Text is resolved
 * to a constant through lookup, which both parse and fromValue(String) call; fromValue(int) maps a
 * position back to a constant.
 */
package app.ui;

public enum ShadowStyle {
    Unproven("U", 0.85),
    ProofOfConcept("POC", 0.9),
    Functional("F", 0.95),
    High("H", 1.0),
    NotDefined("ND", 1.0);

    private final String code;
    private final double weight;

    ShadowStyle(String code, double weight) {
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
    public static ShadowStyle parse(String text) {
        ShadowStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    /**
     * Trims the text, then returns the first constant in declaration order whose code or name
     * equals it, ignoring case. For example " poc " gives ProofOfConcept; null or unmatched text
     * gives null.
     */
    static ShadowStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (ShadowStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Position follows declaration order, so 2 gives Functional. Negative or too large positions
     * give null instead of throwing.
     */
    public static ShadowStyle fromValue(int ordinal) {
        ShadowStyle[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    public static ShadowStyle fromValue(String text) {
        return lookup(text);
    }
}
