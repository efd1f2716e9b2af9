package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Long names of the loaded reports: each report's label is registered as an alias of its
 * name, so a report can be found by either.
 */
public final class AliasRegistry {

    private static final Map<String, String> aliases = new LinkedHashMap<>();
    private static final Map<String, ReportIndex> indexes = new HashMap<>();

    private AliasRegistry() {
    }

    public static Collection<String> getAliases() {
        return aliases.keySet();
    }

    /** The report name the alias stands for, or null if it is no alias. */
    public static String resolve(String alias) {
        if (alias == null) {
            return null;
        }
        String name = aliases.get(alias);
        if (name != null) {
            return name;
        }
        for (Map.Entry<String, String> e : aliases.entrySet()) {
            if (e.getKey().equalsIgnoreCase(alias)) {
                return e.getValue();
            }
        }
        return null;
    }

    public static void update(Report report) {
        if (report == null || report.getName() == null) {
            return;
        }
        String label = report.getLabel();
        if (label != null && !label.isEmpty() && !label.equalsIgnoreCase(report.getName())) {
            aliases.put(label, report.getName());
        }
    }

    public static void addIndex(Report report, ReportIndex index) {
        if (report != null) {
            indexes.put(report.getName(), index);
        }
    }
}
