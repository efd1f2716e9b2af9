package app.ui;

import javax.swing.JLabel;

/** Values of the safety setting of a {@link SettingsData}, each with its vector code. */
public enum GradeOption {
    NotDefined("X"),
    Negligible("N"),
    Present("P");

    private final String code;

    GradeOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static GradeOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (GradeOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Safety (S)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
