/*
 * Pairs each constant with a short code and a weight, and resolves text to a constant by that code
 * or by the constant's name.
 */
package app.ui;

public enum AnimationStyle {
    None("N", 0.85),
    Required("R", 0.62);

    private final String code;
    private final double weight;

    AnimationStyle(String code, double weight) {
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
    public static AnimationStyle parse(String text) {
        AnimationStyle value = lookup(text);
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    /**
     * Input is trimmed and compared ignoring case, so " r " and "required" both give Required.
     * lookup returns null for null or unknown text, while parse throws with the text as the
     * message.
     */
    static AnimationStyle lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (AnimationStyle value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "User Interaction";
    }
}
