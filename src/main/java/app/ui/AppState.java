package app.ui;

/**
 * Process-wide state: the debug keys switched on for {@link Log} and the storage mode (local file or
 * remote database) used when a project is opened.
 */
public final class AppState {

    private static boolean remote = false;

    private AppState() {
    }

    /** A debug key is enabled by the system property of the same name set to true ({@code -Dkey=true}). */
    public static boolean isEnabled(String key) {
        return key != null && !key.isEmpty() && Boolean.getBoolean(key);
    }

    public static void setRemoteMode(boolean value) {
        remote = value;
    }

    public static boolean isRemoteMode() {
        return remote;
    }

    public static boolean isLocalMode() {
        return !remote;
    }
}
