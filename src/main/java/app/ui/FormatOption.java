package app.ui;

import javax.swing.JLabel;

/** Values of the value density setting of a {@link SettingsData}, each with its vector code. */
public enum FormatOption {
    NotDefined("X"),
    Diffuse("D"),
    Concentrated("C");

    private final String code;

    FormatOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static FormatOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (FormatOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Value Density (V)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
