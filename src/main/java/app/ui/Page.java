/*
 * Holds a sheet's name and its sections, exposing them only through an iterator and a count;
 * toString gives the name.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

/** One sheet of a spreadsheet workbook: its name and its rows. */
public class Page {
    private final String name;
    private final List<Section> sections;

    public Page(String name, List<Section> sections) {
        this.name = name;
        // The list is kept as given, not copied.
        this.sections = sections;
    }

    public String getName() {
        return name;
    }

    public Iterator<Section> getSections() {
        return sections.iterator();
    }

    public int size() {
        return sections.size();
    }

    @Override
    public String toString() {
        return name;
    }
}
