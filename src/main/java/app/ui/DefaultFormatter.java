/*
 * Matches catalog item titles against keyword strings, where a keyword may carry its match key in
 * square brackets, and turns verdicts into compliance shares. formatItem joins the keywords found
 * in an item's title and appends a percentage from complianceOf. complianceOf averages rate over
 * the keyword-matching children. rate asks the item for a rating against the host and maps it
 * through createWriter to 1, 0.5 or 0, with -1 meaning unrated.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

/** Formatter relating items to the keywords of the host's standard and rating their compliance. */
public class DefaultFormatter extends FormatterFactory {

    /**
     * Empty, so unless a subclass overrides keywords(), no title matches and formatElement returns
     * an empty string.
     */
    private static final List<String> KEYWORDS = Collections.emptyList();

    protected final PermissionNode host;

    public DefaultFormatter(PermissionNode host) {
        this.host = host;
    }

    public static List<String> getKeywords() {
        return KEYWORDS;
    }

    protected List<String> keywords() {
        return getKeywords();
    }

    /**
     * Returns the trimmed text between the first '[' and the next ']', or else the whole keyword
     * trimmed; for example "Rule [ab]" gives "ab", and "[x" with no closing bracket gives "[x".
     */
    static String keyOf(String keyword) {
        int start = keyword.indexOf('[');
        int end = start < 0 ? -1 : keyword.indexOf(']', start);
        if (end > start) {
            return keyword.substring(start + 1, end).trim();
        }
        return keyword.trim();
    }

    /**
     * A name counts when it equals, ignoring case, either the whole trimmed keyword or its bracket
     * key; null or blank names never match.
     */
    static boolean isKeyword(List<String> keywords, String name) {
        if (name == null) {
            return false;
        }
        String n = name.trim();
        if (n.isEmpty()) {
            return false;
        }
        for (String keyword : keywords) {
            if (keyword == null) {
                continue;
            }
            if (keyword.trim().equalsIgnoreCase(n) || keyOf(keyword).equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String formatElement(CatalogItem root) {
        if (root == null || root.getTitle() == null) {
            return "";
        }
        String title = root.getTitle().toLowerCase();
        StringBuilder sb = new StringBuilder();
        for (String keyword : keywords()) {
            if (keyword == null) {
                continue;
            }
            String key = keyOf(keyword);
            // An empty key, as from "[]", is skipped because every title contains the empty
            // string.
            if (!key.isEmpty() && title.contains(key.toLowerCase())) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(keyword);
            }
        }
        return sb.toString();
    }

    @Override
    public String formatText(Record text) {
        if (text == null || Record.isNone(text)) {
            return "";
        }
        return text.getTitle();
    }

    @Override
    public ContentWriter createWriter(Verdict profile, GroupNode source) {
        if (profile == null || !profile.isLevel()) {
            return ContentWriter.NO_RULE;
        }
        // A missing source, or one without a level, is measured against L5.
        Verdict target = source == null ? Verdict.NA : source.getTierLevel();
        if (target == null || !target.isLevel()) {
            target = Verdict.L5;
        }
        // A profile whose code is at or above the target's is full; below it, L0 gives none and
        // any other level gives partial.
        if (profile.code() >= target.code()) {
            return ContentWriter.FULL;
        }
        return profile == Verdict.L0 ? ContentWriter.NO : ContentWriter.PARTIAL;
    }

    @Override
    public String formatItem(TreeNode4 elementRef, Record text) {
        String rule = formatElement(elementRef);
        if (rule.isEmpty()) {
            return rule;
        }
        return rule + " (" + Math.round(complianceOf(elementRef, text) * 100.0) + "%)";
    }

    @Override
    public double complianceOf(TreeNode4 elementRef, Record text) {
        if (elementRef == null) {
            return 0.0;
        }
        List<CatalogItem> children = elementRef.getChildren();
        if (children == null || children.isEmpty()) {
            return rate(elementRef, text);
        }
        // Only keyword-matching children with a rating count; for example FULL, PARTIAL and one
        // unrated child give (1 + 0.5) / 2 = 0.75, which formatItem shows as 75%.
        double sum = 0.0;
        int count = 0;
        for (CatalogItem child : children) {
            if (child == null || formatElement(child).isEmpty()) {
                continue;
            }
            double value = rate(child, text);
            if (value >= 0) {
                sum += value;
                count++;
            }
        }
        return count == 0 ? 0.0 : sum / count;
    }

    private double rate(CatalogItem item, Record text) {
        if (host == null) {
            return -1.0;
        }
        BaseRating rating = item.getCandidate(host, text);
        if (rating == null) {
            return -1.0;
        }
        switch (createWriter(rating.getVerdict(), host.getKey())) {
            case FULL:
                return 1.0;
            case PARTIAL:
                return 0.5;
            case NO:
                return 0.0;
            default:
                return -1.0;
        }
    }
}
