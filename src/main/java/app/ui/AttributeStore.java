package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attribute elements read for a {@link Report}: per element name its attributes and, under the
 * empty key, its text. A report built on a base report starts with a copy of the base's store.
 */
public class AttributeStore {
    private final Report owner;
    private final Map<String, Map<String, String>> entries = new LinkedHashMap<>();

    public AttributeStore(Report owner) {
        this.owner = owner;
    }

    /** Reads one attribute element; a later element of the same name replaces the earlier one. */
    public void load(XmlNode node) {
        if (node == null) {
            return;
        }
        Map<String, String> values = new LinkedHashMap<>(node.getAttributes());
        values.put("", node.getText());
        entries.put(node.getName(), values);
    }

    public void copyFrom(AttributeStore other) {
        if (other == null || other == this) {
            return;
        }
        for (Map.Entry<String, Map<String, String>> e : other.entries.entrySet()) {
            entries.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
    }
}
