package app.ui;

/** Values of the security requirement setting of a {@link SettingsData}, each with its vector code. */
public enum TierOption {
    NotDefined("X"),
    High("H"),
    Medium("M"),
    Low("L");

    private final String code;

    TierOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static TierOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (TierOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
