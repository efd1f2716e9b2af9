/*
 * Stores named entries as four parallel lists indexed together: a name, one value, a list of
 * further values and a map from each further value to its verdict. addEntry finds a name
 * case-insensitively and either appends a new slot to all four lists or extends the existing slot.
 * The getters look names up the same way and fall back to an empty string, empty collection or
 * Verdict.ANY when a name is missing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecTable {
    /**
     * All four lists keep the same size and index i of each describes the same entry, so any
     * change must touch all four.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> values = new ArrayList<>();
    private final List<List<String>> valueLists = new ArrayList<>();
    private final List<Map<String, Verdict>> scopeMaps = new ArrayList<>();

    public SpecTable() {
    }

    /** Pre-populates names and values from the given pairs, with empty value lists and scopes. */
    public SpecTable(List<String[]> keys) {
        for (String[] kv : keys) {
            // Each pair needs at least two elements: the first is the name, the second the value.
            names.add(kv[0]);
            values.add(kv[1]);
            valueLists.add(new ArrayList<>());
            scopeMaps.add(new HashMap<>());
        }
    }

    /**
     * Adds one entry per item in otherValues, each with its verdict from scopes; an empty
     * otherValues adds nothing, so the name is not created.
     */
    public void addAll(String name, String value, List<String> otherValues, Map<String, Verdict> scopes) {
        if (name == null || name.isEmpty())
            return;
        for (String otherValue : otherValues)
            addEntry(name, value, otherValue, scopes.get(otherValue));
    }

    public void addEntry(String name, String value, String otherValue, Verdict scope) {
        if (name == null || name.isEmpty())
            return;

        int index = -1;
        // Lookup is linear and ignores case; the first match wins.
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase(names.get(i))) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            names.add(name);
            // The value is stored only when the name is new; later calls for that name leave it
            // unchanged.
            values.add(value);
            List<String> newList = new ArrayList<>();
            newList.add(otherValue);
            valueLists.add(newList);

            Map<String, Verdict> newMap = new HashMap<>();
            newMap.put(otherValue, scope);
            scopeMaps.add(newMap);
        } else {
            // A repeated otherValue is appended again while its map entry is overwritten, so the
            // list may hold duplicates and the map keeps the latest verdict.
            valueLists.get(index).add(otherValue);
            scopeMaps.get(index).put(otherValue, scope);
        }
    }

    /**
     * Returns the internal list, so callers see later additions.
     */
    public List<String> getNames() {
        return names;
    }

    public String getValue(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase(names.get(i)))
                return values.get(i) == null ? "" : values.get(i);
        }
        return "";
    }

    public List<String> getValues(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase(names.get(i)))
                return valueLists.get(i) == null ? Collections.emptyList() : valueLists.get(i);
        }
        return Collections.emptyList();
    }

    public Map<String, Verdict> getScopes(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase(names.get(i)))
                return scopeMaps.get(i) == null ? Collections.emptyMap() : scopeMaps.get(i);
        }
        return Collections.emptyMap();
    }

    /**
     * Falls back to Verdict.ANY when the name is missing or the value has no verdict.
     */
    public Verdict getScope(String name, String value) {
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase(names.get(i))) {
                Map<String, Verdict> levels = scopeMaps.get(i);
                if (levels == null)
                    return Verdict.ANY;
                Verdict scope = levels.get(value);
                return scope == null ? Verdict.ANY : scope;
            }
        }
        return Verdict.ANY;
    }
}
