package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes collected while a table is written, numbered from 1 in the order they were added.
 */
class Footnotes {
    private final List<String> notes = new ArrayList<>();

    int add(String note) {
        notes.add(note);
        return notes.size();
    }

    String get(int number) {
        return notes.get(number - 1);
    }

    int size() {
        return notes.size();
    }
}
