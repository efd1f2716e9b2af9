package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named attributes of an item, kept in groups: each group maps attribute names to values.
 * The maps handed out are the stored ones, so changes made through them are kept.
 */
public class ListenerRegistry {

    private final Map<String, Map<String, String>> groups = new LinkedHashMap<>();

    public ListenerRegistry() {
    }

    public void put(String group, String key, String value) {
        section(group).put(key, value);
    }

    /** The attributes of the group; an empty group is created when there is none yet. */
    public Map<String, String> section(String group) {
        return groups.computeIfAbsent(group, g -> new LinkedHashMap<>());
    }

    public Map<String, String> getGroup(String group) {
        return section(group);
    }

    public Map<String, String> getMap(String group) {
        return section(group);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<String, Object> lookup(String group) {
        return (Map) section(group);
    }

    public boolean isEmpty() {
        for (Map<String, String> m : groups.values()) {
            if (!m.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
