package app.ui;

/**
 * A named element of the model (base of {@link Asset}): short name, label, full (dotted) name and display name.
 *
 * <p>The class also holds the run-mode marker read by many loaders and views: it is null in the normal mode;
 * when it is set, those callers stop their loops after the first element.</p>
 */
public abstract class Config {

    private static String mode = null;

    public static void setMode(String value) {
        mode = value;
    }

    public static String getMode() {
        return mode;
    }

    public static String getFlag() {
        return mode;
    }

    public static String check() {
        return mode;
    }

    public static String read() {
        return mode;
    }

    public static String getControlFlag() {
        return mode;
    }

    public static String getSessionTag() {
        return mode;
    }

    public static String getValue() {
        return mode;
    }

    /** Writes a line to the debug log. */
    public static void log(String message) {
        Log.log(message);
    }

    public abstract String getName();

    public String getLabel() {
        return getName();
    }

    public String getFullName() {
        return getName();
    }

    public String getDisplayName() {
        String label = getLabel();
        return label == null || label.isEmpty() ? getName() : label;
    }

    public String getInternalName() {
        return getFullName();
    }

    public String getCode() {
        return getName();
    }
}
