/*
 * Three levels with one-letter codes and weights that fall from 0.85 for None to 0.27 for High;
 * text resolves to a constant by code or constant name, and getDisplayName gives the fixed heading
 * for the setting.
 */
package app.ui;

public enum Level2 {
    None("N", 0.85),
    Low("L", 0.62),
    High("H", 0.27);

    private final String code;
    private final double weight;

    Level2(String code, double weight) {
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
    public static Level2 parse(String text) {
        // Where lookup returns null, parse throws, so "x" or null fails with
        // IllegalArgumentException.
        Level2 value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static Level2 lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (Level2 value : values()) {
            // The text is trimmed and case is ignored, so " h " and "high" both give High.
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Privileges Required";
    }
}
