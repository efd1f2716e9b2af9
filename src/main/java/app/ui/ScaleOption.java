package app.ui;

import javax.swing.JLabel;

/** Values of the user interaction setting of a {@link SettingsData}, each with its vector code. */
public enum ScaleOption {
    NotDefined("X"),
    None("N"),
    Passive("P"),
    Active("A");

    private final String code;

    ScaleOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static ScaleOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (ScaleOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "User Interaction (UI)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
