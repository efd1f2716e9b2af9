package app.ui;

import javax.swing.JLabel;

/** Values of the provider urgency setting of a {@link SettingsData}, each with its vector code. */
public enum MethodOption {
    NotDefined("X"),
    Clear("Clear"),
    Green("Green"),
    Amber("Amber"),
    Red("Red");

    private final String code;

    MethodOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static MethodOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (MethodOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Provider Urgency (U)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
