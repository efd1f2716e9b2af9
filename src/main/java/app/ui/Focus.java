package app.ui;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * A named view state of a category's graph canvas: the settings stored under it (key and value), kept in the
 * category's registry, written to the project file and to the database.
 */
public class Focus {

    private static final String SETTING = "setting";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    private final AppContext context;
    private final Category2 category;
    private final Map<String, String> settings = new TreeMap<>();
    private boolean enabled = true;

    public Focus(AppContext context, Category2 category) {
        this.context = context;
        this.category = category;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Stores one setting. */
    public void apply(String key, String value) {
        settings.put(key, value);
        context.markDirty();
    }

    /** The settings, by key. */
    public Map<String, String> getSettings() {
        return Collections.unmodifiableMap(settings);
    }

    /** Reads the settings written by save(). */
    public void load(XmlNode node) {
        for (XmlNode child : node.getChildren(SETTING)) {
            String key = child.getAttribute(KEY);
            if (key != null) {
                settings.put(key, child.getText());
            }
        }
    }

    public void save(XmlStreamWriter writer) {
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            writer.startElement(SETTING);
            writer.attribute(KEY, entry.getKey());
            writer.text(entry.getValue());
            writer.endElement(SETTING);
        }
    }

    /** Drops the settings that have no value left. */
    public void clear() {
        settings.values().removeIf(value -> value == null || value.isEmpty());
    }

    /** Adds one row (key and value) per setting of the named state to the batch. */
    public void saveTo(String name, BatchStatement batch) throws SQLException {
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            batch.setString(KEY, entry.getKey());
            batch.setString(VALUE, entry.getValue());
            batch.addUpdateBatch();
        }
    }
}
