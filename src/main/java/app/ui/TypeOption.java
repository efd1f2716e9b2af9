package app.ui;

import javax.swing.JLabel;

/** Values of the attack vector setting of a {@link SettingsData}, each with its vector code. */
public enum TypeOption {
    NotDefined("X"),
    Network("N"),
    Adjacent("A"),
    Local("L"),
    Physical("P");

    private final String code;

    TypeOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static TypeOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (TypeOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Attack Vector (AV)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
