package app.ui;

/**
 * A key with a display value, e.g. one row of a choice list.
 */
public class KeyValuePair {

    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value == null || this.value.isEmpty() ? String.valueOf(this.key) : this.value;
    }
}
