package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

// Items changed while a window is open, each with the text it had when it was first recorded.
class History {
    private final Map<Object, String> recorded = new LinkedHashMap<>();

    History() {
    }

    void record(Item2 item) {
        add(item);
    }

    void record(String text) {
        add(text);
    }

    void add(Object item) {
        if (item != null && !recorded.containsKey(item)) {
            recorded.put(item, String.valueOf(item));
        }
    }

    // The tool tip for a changed item: its text before the change; null for unchanged items.
    String isInFilter(Item2 item) {
        return recorded.get(item);
    }
}
