package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbered notes collected while a report is written and printed after it.
 * Numbers start at 1; the same text is numbered once.
 */
public class NoteList {
    private final List<String> notes = new ArrayList<>();

    /** Adds the note (unless already present) and returns its number. */
    public int add(String note) {
        int index = notes.indexOf(note);
        if (index < 0) {
            notes.add(note);
            index = notes.size() - 1;
        }
        return index + 1;
    }

    /** The note with the given number (1-based). */
    public String get(int number) {
        return notes.get(number - 1);
    }

    public int size() {
        return notes.size();
    }
}
