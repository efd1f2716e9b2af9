package app.ui;

/**
 * Reads the flags of a profile stored as a string of 't' and 'f' characters, one per flag.
 */
class Profiles {
    static boolean flagAt(String flags, int index) {
        return flags != null && index < flags.length() && flags.charAt(index) == 't';
    }

    static boolean isEnabled(DirtyTracker tracker, String name) {
        Report report = Report.find(name);
        return report == null || tracker.isTracked(report);
    }
}
