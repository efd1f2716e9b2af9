package app.ui;

import javax.swing.JLabel;

/** Values of the attack complexity setting of a {@link SettingsData}, each with its vector code. */
public enum KindOption {
    NotDefined("X"),
    Low("L"),
    High("H");

    private final String code;

    KindOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static KindOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (KindOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Attack Complexity (AC)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
