/*
 * Collects "key:value" level names from the key groups of each report passed to update, storing
 * the values under their key in one shared index.
 */
package app.ui;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/** The level classifications ("key:value" level names) found in the loaded reports; items are described by the current one. */
public class ClassificationIndex {

    /**
     * Every call to update writes into this single instance; values from earlier reports are kept.
     */
    public static final ClassificationIndex current = new ClassificationIndex();

    private final SortedMap<String, SortedSet<String>> levels = new TreeMap<>();

    public static void update(Report report) {
        for (ThreatName name : report.getKeyGroups()) {
            if (name.getLevel() != NameKind.LEVEL) {
                continue;
            }
            String normalized = name.getNormalized();
            int colon = normalized.indexOf(':');
            // A name with no colon, or that starts with one, is skipped. Example: "severity:high"
            // adds "high" under "severity", while ":high" is skipped.
            if (colon <= 0) {
                continue;
            }
            String key = normalized.substring(0, colon);
            SortedSet<String> values = current.levels.get(key);
            if (values == null) {
                values = new TreeSet<>();
                current.levels.put(key, values);
            }
            values.add(normalized.substring(colon + 1));
        }
    }

    public String getKey() {
        // Returns the key that sorts first, or null before any level name has been collected.
        return levels.isEmpty() ? null : levels.firstKey();
    }
}
