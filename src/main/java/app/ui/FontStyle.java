/*
 * Four vector values, each with a one-letter code and a weight from 0.85 for Network down to 0.2
 * for Physical; parse and lookup turn text back into a constant.
 */
package app.ui;

public enum FontStyle {
    Network("N", 0.85),
    Adjacent("A", 0.62),
    Local("L", 0.55),
    Physical("P", 0.2);

    private final String code;
    private final double weight;

    FontStyle(String code, double weight) {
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
    public static FontStyle parse(String text) {
        FontStyle value = lookup(text);
        if (value == null) {
            // The message is the text itself, or "null" when none was given.
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static FontStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        // Trims first, so " n " finds Network; null or unmatched text gives null.
        String key = text.trim();
        for (FontStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Attack Vector";
    }
}
