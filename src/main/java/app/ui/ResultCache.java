package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of results looked up by three keys. A miss may be recorded too; it reads back as null.
 */
class ResultCache<A, B, C, V> {
    private final Map<List<Object>, V> values = new HashMap<>();

    V get(A first, B second, C third) {
        return values.get(key(first, second, third));
    }

    void put(A first, B second, C third, V value) {
        values.put(key(first, second, third), value);
    }

    void putMiss(A first, B second, C third) {
        values.put(key(first, second, third), null);
    }

    void invalidate() {
        values.clear();
    }

    private static List<Object> key(Object first, Object second, Object third) {
        return Arrays.asList(first, second, third);
    }
}
