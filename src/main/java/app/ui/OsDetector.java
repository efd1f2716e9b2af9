/*
 * Tests the lower-cased os.name property for a Mac or Windows prefix.
 */
package app.ui;

import java.util.Locale;

/**
 * Tells which operating system the program runs on.
 */
public final class OsDetector {

    private OsDetector() {
    }

    public static String getOsName() {
        return System.getProperty("os.name");
    }

    private static String lowerName() {
        String name = getOsName();
        // A missing property becomes an empty string, so both checks return false. Locale.ROOT
        // keeps the lowering independent of the user's locale.
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    public static boolean isMac() {
        return lowerName().startsWith("mac");
    }

    public static boolean isWindows() {
        return lowerName().startsWith("windows");
    }
}
