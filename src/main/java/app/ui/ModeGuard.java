package app.ui;

import java.io.File;

/**
 * Refuses saving a document to a file when the mode code recorded in the document (its lock mode) forbids it.
 */
public class ModeGuard {

    public static final String OPEN = "0";

    public static final String LOCKED = "1";

    public static final String READ_ONLY = "2";

    private ModeGuard() {
    }

    /** Whether a document carrying this mode code may be written to the file. */
    public static boolean allows(String modeCode, File file) {
        String code = modeCode == null ? "" : modeCode.trim().toLowerCase();
        if (code.isEmpty() || code.equals(OPEN) || code.equals("open")) {
            return true;
        }
        if (code.equals(LOCKED) || code.equals("locked") || code.equals("lock")) {
            return file != null && !file.exists();
        }
        return false;
    }

    /** Throws when the mode code forbids saving to the file: a locked document keeps its file, a read-only one is never saved. */
    public static void verify(String modeCode, File file) {
        if (!allows(modeCode, file)) {
            String name = file == null ? "" : file.getName();
            throw new LaunchException("mode " + modeCode.trim() + ": " + name + " can't be saved");
        }
    }
}
