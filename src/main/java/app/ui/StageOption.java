package app.ui;

import javax.swing.JLabel;

/** Values of the recovery setting of a {@link SettingsData}, each with its vector code. */
public enum StageOption {
    NotDefined("X"),
    Automatic("A"),
    User("U"),
    Irrecoverable("I");

    private final String code;

    StageOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static StageOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (StageOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Recovery (R)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
