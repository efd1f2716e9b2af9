package app.ui;

import javax.swing.JLabel;

/** Values of the exploit maturity setting of a {@link SettingsData}, each with its vector code. */
public enum ClassOption {
    NotDefined("X"),
    Attacked("A"),
    ProofOfConcept("P"),
    Unreported("U");

    private final String code;

    ClassOption(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Accepts the vector code or the constant name, ignoring case; null when neither matches. */
    static ClassOption lookup(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim();
        for (ClassOption value : values()) {
            if (value.code.equalsIgnoreCase(key) || value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    public static String getDisplayName() {
        return "Exploit Maturity (E)";
    }

    /** The row label shown in front of this setting's selector. */
    static JLabel createBox() {
        return new JLabel(getDisplayName());
    }
}
