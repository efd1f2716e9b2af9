/*
 * Four confidence styles, each with a short code and a weight from 0.9 to 1.0. A text is resolved
 * by lookup; parse wraps lookup and throws when nothing matches, while fromValue maps an index or
 * a text to a style or to null.
 */
package app.ui;

public enum OpacityStyle {
    Unconfirmed("UC", 0.9),
    Uncorroborated("UR", 0.95),
    Confirmed("C", 1.0),
    NotDefined("ND", 1.0);

    private final String code;
    private final double weight;

    OpacityStyle(String code, double weight) {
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
    public static OpacityStyle parse(String text) {
        // Unlike lookup and fromValue, a null or unknown text raises IllegalArgumentException,
        // with the text (or "null") as the message.
        OpacityStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static OpacityStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        // The text is trimmed first, so " uc " finds Unconfirmed. Both the code and the name are
        // checked, so "confirmed" and "C" both give Confirmed.
        String key = text.trim();
        for (OpacityStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static OpacityStyle fromValue(int ordinal) {
        OpacityStyle[] all = values();
        // An index outside 0 to 3 gives null rather than an exception.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    public static OpacityStyle fromValue(String text) {
        return lookup(text);
    }
}
