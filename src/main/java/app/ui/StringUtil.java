package app.ui;

/**
 * Small string tests.
 */
public class StringUtil {

    private StringUtil() {
    }

    /** True for null, empty and whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
