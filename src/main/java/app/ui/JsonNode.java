/*
 * A node is fixed at construction as either an object, with members in a LinkedHashMap kept in
 * insertion order, or an array in an ArrayList. Readers are lenient: asking an array for a key, or
 * an object for an index, gives null, an empty collection or the caller's default, and the typed
 * getters also convert string values. Writers throw IllegalStateException on the wrong kind.
 * toJsonString walks the tree recursively through write, using primitiveToString for null,
 * booleans and numbers and writeQuoted for every other value, producing compact JSON with no
 * whitespace.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A JSON object or array holding strings, numbers, booleans, nulls and nested nodes, written with toJsonString(). */
public class JsonNode {
    private final Map<String, Object> members;
    private final List<Object> items;

    /**
     * Exactly one of the two fields is non-null; isArray and isObject simply test which one.
     */
    private JsonNode(boolean array) {
        this.members = array ? null : new LinkedHashMap<>();
        this.items = array ? new ArrayList<>() : null;
    }

    public static JsonNode createObject() {
        return new JsonNode(false);
    }

    public static JsonNode createArray() {
        return new JsonNode(true);
    }

    public static JsonNode newObject() {
        return createObject();
    }

    public static JsonNode newArray() {
        return createArray();
    }

    public boolean isArray() {
        return items != null;
    }

    public boolean isObject() {
        return members != null;
    }

    /**
     * For an array this counts items; for an object it counts members.
     */
    public int size() {
        return isArray() ? items.size() : members.size();
    }

    public Set<String> keySet() {
        return isObject() ? Collections.unmodifiableSet(members.keySet()) : Collections.emptySet();
    }

    public boolean hasKey(String key) {
        return isObject() && members.containsKey(key);
    }

    public Object get(String key) {
        return isObject() ? members.get(key) : null;
    }

    public Object remove(String key) {
        return isObject() ? members.remove(key) : null;
    }

    /**
     * Replacing an existing key keeps its original place in the output order, because
     * LinkedHashMap does not reorder on re-insertion.
     */
    public JsonNode put(String key, Object value) {
        if (!isObject()) {
            throw new IllegalStateException("not a JSON object: " + key);
        }
        members.put(key, value);
        return this;
    }

    public JsonNode putInt(String key, int value) {
        return put(key, Integer.valueOf(value));
    }

    /** Sets {@code key} to {@code value} in the object held under {@code objectKey}, creating that object if absent. */
    public JsonNode put(String objectKey, String key, Object value) {
        // A missing member, a plain value or an array under objectKey is replaced by a new object,
        // e.g. {"a":[1]} with put("a","b",2) becomes {"a":{"b":2}}.
        JsonNode child = getObject(objectKey);
        if (child == null || !child.isObject()) {
            child = createObject();
            put(objectKey, child);
        }
        child.put(key, value);
        return this;
    }

    /** Appends an entry with an optional title and a text to the array held under {@code arrayKey}. */
    public JsonNode addEntry(String arrayKey, String title, String text) {
        // An absent member, or an object under arrayKey, is replaced by a fresh array; the entry
        // is {"title":...,"message":...}, with the title left out when null.
        JsonNode list = getObject(arrayKey);
        if (list == null || !list.isArray()) {
            list = createArray();
            put(arrayKey, list);
        }
        JsonNode entry = createObject();
        if (title != null) {
            entry.put("title", title);
        }
        entry.put("message", text);
        list.addItem(entry);
        return this;
    }

    public JsonNode addItem(Object value) {
        if (!isArray()) {
            throw new IllegalStateException("not a JSON array");
        }
        items.add(value);
        return this;
    }

    /**
     * On an array a bad index throws IndexOutOfBoundsException, as the list does; on an object the
     * result is null.
     */
    public Object getItem(int index) {
        return isArray() ? items.get(index) : null;
    }

    public List<?> getList() {
        return isArray() ? Collections.unmodifiableList(items) : Collections.emptyList();
    }

    /**
     * Null when the key is missing, holds a plain value, or this node is an array.
     */
    public JsonNode getObject(String key) {
        Object value = get(key);
        return value instanceof JsonNode ? (JsonNode) value : null;
    }

    /** The object members of the array under {@code key}; a single object there counts as a list of one. */
    public List<JsonNode> getObjectList(String key) {
        Object value = get(key);
        List<JsonNode> result = new ArrayList<>();
        if (value instanceof JsonNode) {
            JsonNode node = (JsonNode) value;
            if (node.isArray()) {
                // Items that are not nodes are skipped, so [{"a":1},"x"] gives one node; a nested
                // array item is kept, since it is also a node.
                for (Object item : node.items) {
                    if (item instanceof JsonNode) {
                        result.add((JsonNode) item);
                    }
                }
            } else {
                result.add(node);
            }
        }
        return result;
    }

    public List<JsonNode> getArrayItems(String key) {
        return getObjectList(key);
    }

    /** The strings of the array under {@code key}; a single value there counts as a list of one. */
    public List<String> getStringList(String key) {
        Object value = get(key);
        List<String> result = new ArrayList<>();
        // Null items and nested nodes are skipped; other items go through toString, so the number
        // 3 becomes "3".
        if (value instanceof JsonNode && ((JsonNode) value).isArray()) {
            for (Object item : ((JsonNode) value).items) {
                if (item != null && !(item instanceof JsonNode)) {
                    result.add(item.toString());
                }
            }
        } else if (value != null && !(value instanceof JsonNode)) {
            // A lone plain value gives a one-element list; a lone object gives an empty list.
            result.add(value.toString());
        }
        return result;
    }

    public Set<String> getStringSet(String key) {
        // Duplicates collapse and the first-seen order stays, e.g. ["a","b","a"] gives [a, b].
        return new LinkedHashSet<>(getStringList(key));
    }

    public String getString(String key) {
        Object value = get(key);
        // Numbers and booleans come back as their toString text; a nested node counts as absent.
        return value == null || value instanceof JsonNode ? null : value.toString();
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            // Only the words true and false, in any case and with surrounding spaces, are
            // accepted; numbers such as 1 or 0 fall to the default.
            if (s.equalsIgnoreCase("true")) {
                return true;
            }
            if (s.equalsIgnoreCase("false")) {
                return false;
            }
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            // intValue drops any fraction, e.g. 2.9 becomes 2.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Surrounding spaces are trimmed, so " 42 " gives 42; "4.5" fails to parse and
                // yields the default.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** Follows the member names of {@code path} through nested objects; null where one is missing. */
    public JsonNode getChildPath(String... path) {
        // An empty path returns this node itself.
        JsonNode node = this;
        for (String key : path) {
            // An array on the way stops the walk, because get on an array returns null.
            node = node.getObject(key);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /** The string at the end of {@code path}, the last name being the member read from the innermost object. */
    public String getStringPath(String... path) {
        // Unlike getChildPath, an empty path returns null, as there is no member name to read.
        if (path.length == 0) {
            return null;
        }
        JsonNode node = this;
        for (int i = 0; i < path.length - 1; i++) {
            node = node.getObject(path[i]);
            if (node == null) {
                return null;
            }
        }
        // Read through getString, so a node at the end of the path gives null.
        return node.getString(path[path.length - 1]);
    }

    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        write(sb, this);
        return sb.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    private static void write(StringBuilder sb, Object value) {
        // Recursion depth follows the nesting depth of the tree.
        if (value instanceof JsonNode) {
            JsonNode node = (JsonNode) value;
            if (node.isArray()) {
                sb.append('[');
                for (int i = 0; i < node.items.size(); i++) {
                    // A comma goes before every item except the first; no spaces are written.
                    if (i > 0) {
                        sb.append(',');
                    }
                    write(sb, node.items.get(i));
                }
                sb.append(']');
            } else {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : node.members.entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    // Member names are always quoted and escaped like string values.
                    writeQuoted(sb, e.getKey());
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            }
            return;
        }
        String primitive = primitiveToString(value);
        if (primitive != null) {
            sb.append(primitive);
        } else {
            // Strings, enums and any other objects are written as quoted toString text.
            writeQuoted(sb, value.toString());
        }
    }

    /** The JSON text of null, a boolean or a finite number; null for anything to be written as a string. */
    public static String primitiveToString(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // JSON has no NaN or Infinity, so these are written as null.
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return "null";
            }
            // A whole value below 1e15 in magnitude prints without a fraction, e.g. 3.0 gives "3"
            // and -0.0 gives "0"; 1e20 goes on to Double.toString and gives "1.0E20".
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d);
            }
            return Double.toString(d);
        }
        // Integer, Long and other Number types use their own toString.
        if (value instanceof Number) {
            return value.toString();
        }
        // Null tells write to quote the value's toString instead.
        return null;
    }

    public static void writeQuoted(StringBuilder sb, String s) {
        // A null string is written as the bare literal null, not as quotes.
        if (s == null) {
            sb.append("null");
            return;
        }
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\f':
                sb.append("\\f");
                break;
            default:
                if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
    }
}
