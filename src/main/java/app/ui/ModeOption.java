package app.ui;

/** Values of the modified impact on the vulnerable system setting of a {@link SettingsData}, each with its vector code. */
public enum ModeOption {
    NotDefined("X"),
    High("H"),
    Low("L"),
    None("N");

    private final String code;

    ModeOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static ModeOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (ModeOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
