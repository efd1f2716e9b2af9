package app.ui;

/** Values of the impact on a system setting of a {@link SettingsData}, each with its vector code. */
public enum FlagOption {
    High("H"),
    Low("L"),
    None("N");

    private final String code;

    FlagOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static FlagOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (FlagOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
