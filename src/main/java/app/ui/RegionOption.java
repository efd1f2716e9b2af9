package app.ui;

import javax.swing.JLabel;

/** Values of the vulnerability response effort setting of a {@link SettingsData}, each with its vector code. */
public enum RegionOption {
    NotDefined("X"),
    Low("L"),
    Moderate("M"),
    High("H");

    private final String code;

    RegionOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static RegionOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (RegionOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Vulnerability Response Effort (RE)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
