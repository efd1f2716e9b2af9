package app.ui;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

/**
 * Facts about the running machine, the Java runtime and today's date.
 * Dates are given as (year, month); the JVM version as feature.interim.update,
 * the operating system version as major.minor.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    // ---- the clock ----

    private static boolean reached(int year, int month) {
        LocalDate now = LocalDate.now();
        return !now.isBefore(LocalDate.of(year, month, 1));
    }

    /** True once the month (year, month) is over. */
    public static boolean isExpired(int year, int month) {
        return !LocalDate.now().isBefore(LocalDate.of(year, month, 1).plusMonths(1));
    }

    /** True from the first day of (year, month) on. */
    public static boolean isLimitReached(int year, int month) {
        return reached(year, month);
    }

    public static boolean isSince(int year, int month) {
        return reached(year, month);
    }

    public static boolean isAtLeast(int year, int month) {
        return reached(year, month);
    }

    public static boolean matches(int year, int month) {
        return reached(year, month);
    }

    public static boolean laziness(int year, int month) {
        return reached(year, month);
    }

    public static boolean isBefore(int year, int month) {
        return !reached(year, month);
    }

    public static boolean isBeforeYear(int year) {
        return LocalDate.now().getYear() < year;
    }

    public static boolean supports(int year) {
        return LocalDate.now().getYear() >= year;
    }

    // ---- the Java runtime ----

    public static String version() {
        return System.getProperty("java.version");
    }

    public static String current() {
        return version();
    }

    public static int device() {
        return Runtime.version().feature();
    }

    public static int majorVersion() {
        return Runtime.version().interim();
    }

    public static int getMajorVersion() {
        return Runtime.version().feature();
    }

    public static int getMinorVersion() {
        return Runtime.version().interim();
    }

    public static int getDepth() {
        return Runtime.version().feature();
    }

    /** True when the running Java is older than the given feature version. */
    public static boolean isBlocked(int feature) {
        return Runtime.version().feature() < feature;
    }

    /** The first number of a version text such as "17.0.9", or 0 when there is none. */
    public static int deviceOf(String version) {
        return part(version, 0);
    }

    /** The second number of a version text such as "17.0.9", or 0 when there is none. */
    public static int majorVersionOf(String version) {
        return part(version, 1);
    }

    private static int part(String version, int index) {
        if (version == null) return 0;
        String[] parts = version.trim().split("[._\\-+]");
        if (index >= parts.length) return 0;
        try {
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the machine ----

    public static int getMajor() {
        return part(System.getProperty("os.version"), 0);
    }

    public static int getMinor() {
        return part(System.getProperty("os.version"), 1);
    }

    /** The machine's product name as the firmware reports it, else the processor architecture. */
    public static String getModel() {
        Path p = Paths.get("/sys/devices/virtual/dmi/id/product_name");
        try {
            if (Files.isReadable(p)) {
                String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8).trim();
                if (!s.isEmpty()) return s;
            }
        } catch (IOException e) {
            // fall back to the architecture
        }
        return System.getProperty("os.arch");
    }

    public static String describe() {
        return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + "), "
                + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
    }

    public static String summary() {
        return describe();
    }

    public static String getSummary() {
        return describe();
    }
}
