/*
 * Enumerates maturity levels, each with a short code and a weight, and turns text into a level:
 * lookup trims the text and returns the first constant, in declaration order, whose code or name
 * matches ignoring case, or null, while parse returns the same but throws instead of null.
 */
package app.ui;

public enum Phase {
    NotDefined("X", 1.0),
    High("H", 1.0),
    Functional("F", 0.97),
    ProofOfConcept("P", 0.94),
    Unproven("U", 0.91);

    private final String code;
    private final double weight;

    Phase(String code, double weight) {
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
    public static Phase parse(String text) {
        Phase value = lookup(text);
        if (value == null) {
            // String.valueOf keeps a null input from failing here; the message then reads "null".
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static Phase lookup(String text) {
        if (text == null) {
            return null;
        }
        // Trimming lets padded input match, e.g. " f " matches Functional by its code.
        String key = text.trim();
        for (Phase value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Exploit Code Maturity";
    }
}
