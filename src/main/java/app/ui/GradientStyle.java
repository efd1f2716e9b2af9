/*
 * Lists the gradient styles, each with a short code and a weight between 0.87 and 1.0. Text lookup
 * matches either the code or the constant name, ignoring case and surrounding blanks.
 */
package app.ui;

public enum GradientStyle {
    OfficialFix("OF", 0.87),
    TemporaryFix("TF", 0.9),
    Workaround("W", 0.95),
    Unavailable("U", 1.0),
    NotDefined("ND", 1.0);

    private final String code;
    private final double weight;

    GradientStyle(String code, double weight) {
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
    public static GradientStyle parse(String text) {
        // Unlike lookup, parse turns a miss into an IllegalArgumentException whose message is the
        // text, or "null" for null input.
        GradientStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static GradientStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (GradientStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * An ordinal outside 0..4 gives null instead of an exception; for example, 5 gives null.
     */
    public static GradientStyle fromValue(int ordinal) {
        GradientStyle[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /**
     * The String overload returns null on a miss instead of throwing.
     */
    public static GradientStyle fromValue(String text) {
        return lookup(text);
    }
}
