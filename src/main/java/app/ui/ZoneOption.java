package app.ui;

import javax.swing.JLabel;

/** Values of the automatable setting of a {@link SettingsData}, each with its vector code. */
public enum ZoneOption {
    NotDefined("X"),
    No("N"),
    Yes("Y");

    private final String code;

    ZoneOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static ZoneOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (ZoneOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Automatable (AU)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
