package app.ui;

/**
 * Reads the flags of a profile stored as a string of 't' and 'f' characters, one per flag.
 */
class Profiles {
    static boolean flagAt(String flags, int index) {
        return flags != null && index < flags.length() && flags.charAt(index) == 't';
    }
}
