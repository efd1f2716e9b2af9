package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text values of one node keyed by record, in the order they were put; a named set may be bound to a field.
 */
public class KeyRowSet {
    private final AppContext owner;
    private final String name;
    private final Map<Record, String> values = new LinkedHashMap<>();

    public KeyRowSet(AppContext owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void put(Record key, String value) {
        values.put(key, value);
    }

    public List<Record> getKeys() {
        return new ArrayList<>(values.keySet());
    }

    public String lookup(Record key) {
        return values.get(key);
    }

    boolean hasValues() {
        for (String value : values.values()) {
            if (value != null && value.length() > 0) {
                return true;
            }
        }
        return false;
    }
}
