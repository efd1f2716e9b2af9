package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Key of an {@link OverrideStore} entry: the names and ids along the path from the root to a node or scope.
 * Two keys are equal when their paths are equal.
 */
public class OverrideKey {

    final OverrideStore store;
    private final List<String> keys;

    public OverrideKey(OverrideStore store, List<String> keys) {
        this.store = store;
        this.keys = new ArrayList<String>(keys);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OverrideKey)) {
            return false;
        }
        return keys.equals(((OverrideKey) o).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return String.join("/", keys);
    }
}
