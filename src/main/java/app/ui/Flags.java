/*
 * Formatter that takes its keyword list from one shared static list, which also backs three name
 * checks.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

/** Formatter whose keyword list also marks reserved, flagged and exempt item names. */
public class Flags extends DefaultFormatter {

    private static final List<String> KEYWORDS = Collections.emptyList();

    public Flags(PermissionNode host) {
        super(host);
    }

    public static List<String> getKeywords() {
        return KEYWORDS;
    }

    @Override
    protected List<String> keywords() {
        return getKeywords();
    }

    /**
     * isReserved, isFlagged and isExempt all test the same list, so for any name they give the
     * same answer.
     */
    public static boolean isReserved(String name) {
        return isKeyword(KEYWORDS, name);
    }

    public static boolean isFlagged(String name) {
        return isKeyword(KEYWORDS, name);
    }

    public static boolean isExempt(String name) {
        return isKeyword(KEYWORDS, name);
    }
}
