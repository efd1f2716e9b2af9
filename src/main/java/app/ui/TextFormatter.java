package app.ui;

import java.util.Collections;
import java.util.List;

/** Formatter for sources of the plain-text kind, matching items against its keyword list. */
public class TextFormatter extends DefaultFormatter {

    private static final List<String> KEYWORDS = Collections.emptyList();

    public TextFormatter(PermissionNode host) {
        super(host);
    }

    public static List<String> getKeywords() {
        return KEYWORDS;
    }

    @Override
    protected List<String> keywords() {
        return getKeywords();
    }
}
