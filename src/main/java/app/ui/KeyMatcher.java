package app.ui;

/** Matches a note against a key; a key ending in '*' matches every note that starts with the rest of it. */
final class KeyMatcher {
    private KeyMatcher() {
    }

    static boolean matches(String note, String key) {
        if (note == null || key == null) {
            return false;
        }
        String n = note.trim();
        String k = key.trim();
        if (k.endsWith("*")) {
            return n.toLowerCase().startsWith(k.substring(0, k.length() - 1).toLowerCase());
        }
        return n.equalsIgnoreCase(k);
    }
}
