package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The extensions known to the program, in the order they were added. */
class ExtensionList {
    private final List<ExtensionItem> items = new ArrayList<>();

    void add(ExtensionItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    int size() {
        return items.size();
    }

    List<ExtensionItem> getItems() {
        return Collections.unmodifiableList(items);
    }
}
