/*
 * Holds a prefix and a free-text specification that serves as both path and description. It never
 * matches a column and has no priority, so both score methods return 0.
 */
package app.ui;

/** A specification given as free text, shown as it was written. */
public class JarSpec extends UrlSpec {
    private final String prefix;
    private final String text;

    JarSpec(String prefix, String text) {
        this.prefix = prefix;
        this.text = text;
    }

    static JarSpec create(String prefix, String text) {
        return new JarSpec(prefix, text);
    }

    /**
     * Null or blank text gives null; otherwise the text is kept trimmed, e.g. "  a b  " becomes "a
     * b". create keeps the text untouched.
     */
    static JarSpec parse(String prefix, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return new JarSpec(prefix, text.trim());
    }

    String getPrefix() {
        return prefix;
    }

    @Override
    String getPath() {
        return text;
    }

    @Override
    int matchScore(Column cd) {
        return 0;
    }

    @Override
    String describe() {
        return text;
    }

    @Override
    double getPriority() {
        return 0.0;
    }
}
