/*
 * Maps each constant to a short code and a weight; parse and lookup accept either the code or the
 * constant name.
 */
package app.ui;

public enum Alignment {
    Low("L", 0.77),
    High("H", 0.44);

    private final String code;
    private final double weight;

    Alignment(String code, double weight) {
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
    public static Alignment parse(String text) {
        // lookup trims the text and ignores case, so " h " and "HIGH" both give High. parse turns
        // a null result into an exception whose message is the input, or "null" for null input.
        Alignment value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static Alignment lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (Alignment value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Attack Complexity";
    }
}
