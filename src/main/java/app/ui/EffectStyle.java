/*
 * Enumerates two styles, each with a short code and a numeric weight, and parses either the code
 * or the name back to a constant.
 */
package app.ui;

public enum EffectStyle {
    Unchanged("U", 0.0),
    Changed("C", 1.0);

    private final String code;
    private final double weight;

    EffectStyle(String code, double weight) {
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
    public static EffectStyle parse(String text) {
        EffectStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    /**
     * Trims the text and compares it to each code and constant name ignoring case, so " c " and
     * "changed" both give Changed. Null or no match gives null, which parse turns into an
     * IllegalArgumentException.
     */
    static EffectStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (EffectStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Scope";
    }
}
