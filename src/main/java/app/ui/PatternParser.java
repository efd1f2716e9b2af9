/*
 * Splits text on commas or spaces through StringSplitter and compiles each non-empty part as a
 * Java regular expression. Null text or a null element gives an empty list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Regular expressions given in report configurations, several separated by commas or spaces.
 */
class PatternParser {
    static Pattern compile(String pattern) {
        // An invalid expression throws PatternSyntaxException, which parsePatterns does not catch,
        // so one bad part fails the whole list.
        return Pattern.compile(pattern);
    }

    static List<Pattern> parsePatterns(String text) {
        List<Pattern> patterns = new ArrayList<>();
        if (text == null) {
            return patterns;
        }
        for (String part : StringSplitter.splitOnCommaOrSpace(text)) {
            if (part != null && !part.isEmpty()) {
                patterns.add(compile(part));
            }
        }
        return patterns;
    }

    static List<Pattern> parsePatterns(XmlNode element) {
        return element == null ? new ArrayList<>() : parsePatterns(element.getText());
    }
}
