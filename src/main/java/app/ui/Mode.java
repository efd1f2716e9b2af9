/*
 * Remediation level constants, each with a short code and a weight returned by getWeight;
 * NotDefined and Unavailable weigh 1.0 and the three fix levels weigh less. lookup scans values()
 * for a constant whose code or name matches, and parse turns a miss into an exception.
 */
package app.ui;

public enum Mode {
    NotDefined("X", 1.0),
    Unavailable("U", 1.0),
    Workaround("W", 0.97),
    TemporaryFix("T", 0.96),
    OfficialFix("O", 0.95);

    private final String code;
    private final double weight;

    Mode(String code, double weight) {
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
    public static Mode parse(String text) {
        Mode value = lookup(text);
        if (value == null) {
            // A null or unmatched text throws, with that text, or "null", as the message.
            throw new IllegalArgumentException(String.valueOf(text));
        }
        return value;
    }

    static Mode lookup(String text) {
        if (text == null) {
            return null;
        }
        // Trimmed and compared ignoring case, so " w " and "workaround" both give Workaround.
        String key = text.trim();
        for (Mode value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Remediation Level";
    }
}
