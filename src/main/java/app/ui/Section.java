package app.ui;

import java.util.List;

/** One row of a spreadsheet sheet: its cell texts by column, null for empty cells. */
public class Section {
    private final List<String> cells;

    public Section(List<String> cells) {
        this.cells = cells;
    }

    public int size() {
        return cells.size();
    }

    public String cell(int index) {
        return index >= 0 && index < cells.size() ? cells.get(index) : null;
    }
}
