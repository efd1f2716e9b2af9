package app.ui;

import javax.swing.JLabel;

/** Values of the privileges required setting of a {@link SettingsData}, each with its vector code. */
public enum RateOption {
    NotDefined("X"),
    None("N"),
    Low("L"),
    High("H");

    private final String code;

    RateOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static RateOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (RateOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Privileges Required (PR)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
