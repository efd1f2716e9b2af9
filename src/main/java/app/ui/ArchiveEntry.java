/*
 * Reads one worksheet XML part into a list of rows, one Section per row, each a list of cell
 * strings. load() rebuilds the list: it pads missing rows with empty Sections and missing cells
 * with nulls, so list positions follow the sheet's row numbers and column letters. Shared-string
 * cells are looked up in the ZipIndex given at construction. Inline, boolean and numeric cells are
 * turned into text as they are read. columnName and columnOf convert between zero-based column
 * numbers and column letters.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** One sheet of a zipped workbook: its name and its rows, read from the sheet part of the archive. */
public class ArchiveEntry {
    private final String name;
    private final ZipIndex index;
    private final List<Section> rows = new ArrayList<>();

    public ArchiveEntry(String name, ZipIndex index) {
        this.name = name;
        this.index = index;
    }

    public static boolean proceed() {
        return true;
    }

    public static boolean halt() {
        return false;
    }

    public String getName() {
        return name;
    }

    public Iterator<Section> getRows() {
        return rows.iterator();
    }

    public List<Section> getRowList() {
        return rows;
    }

    public void addRow(List<String> cells) {
        rows.add(new Section(cells));
    }

    public void load(File file) throws IOException, ConfigException {
        // Clearing first means a second load replaces the rows rather than adding to them; a
        // missing file or one without sheetData leaves the list empty.
        rows.clear();
        if (file == null || !file.isFile()) {
            return;
        }
        XmlNode root = XmlReader.read(file);
        XmlNode data = root == null ? null : root.getChild("sheetData");
        if (data == null) {
            return;
        }
        // Row numbers are one-based; a row whose number cannot be read is treated as the next
        // expected row.
        int expected = 1;
        for (XmlNode row : data.getChildren("row")) {
            int number = parseInt(row.getAttribute("r"), expected);
            // For rows numbered 1 then 4, two empty Sections are added for rows 2 and 3. A
            // duplicate or lower number adds no padding, and that row is simply appended.
            while (expected < number) {
                rows.add(new Section(new ArrayList<>()));
                expected++;
            }
            List<String> cells = new ArrayList<>();
            for (XmlNode cell : row.getChildren("c")) {
                // For reference "C5" the column is 2, so two nulls are added before the value; a
                // cell without a usable reference goes at the end.
                int column = columnOf(cell.getAttribute("r"), cells.size());
                while (cells.size() < column) {
                    cells.add(null);
                }
                cells.add(valueOf(cell));
            }
            rows.add(new Section(cells));
            expected = number + 1;
        }
    }

    private String valueOf(XmlNode cell) {
        String type = cell.getAttribute("t");
        if ("inlineStr".equals(type)) {
            return ZipIndex.textOf(cell.getChild("is"));
        }
        XmlNode v = cell.getChild("v");
        if (v == null) {
            return null;
        }
        String value = v.getText();
        if ("s".equals(type)) {
            // Shared-string cells hold an index into the archive's string table rather than the
            // text itself.
            return index == null ? null : index.get(parseInt(value, -1));
        }
        if ("b".equals(type)) {
            return "1".equals(value) ? "TRUE" : "FALSE";
        }
        // Whole numbers stored as "3.0" come back as "3".
        if (value.endsWith(".0")) {
            return value.substring(0, value.length() - 2);
        }
        return value;
    }

    static String columnName(int column) {
        StringBuilder b = new StringBuilder();
        // Each step takes the last letter and moves left; for column 26, c starts at 27, giving
        // 'A' with c then 1, then another 'A', so "AA".
        for (int c = column + 1; c > 0; c = (c - 1) / 26) {
            b.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return b.toString();
    }

    private static int columnOf(String reference, int fallback) {
        if (reference == null || reference.isEmpty()) {
            return fallback;
        }
        int column = 0;
        for (int i = 0; i < reference.length(); i++) {
            char ch = Character.toUpperCase(reference.charAt(i));
            if (ch < 'A' || ch > 'Z') {
                break;
            }
            // Reading stops at the first non-letter; "AB12" gives 1, then 1*26+2 = 28, returned as
            // 27.
            column = column * 26 + (ch - 'A' + 1);
        }
        return column == 0 ? fallback : column - 1;
    }

    private static int parseInt(String text, int fallback) {
        try {
            // A null text throws a NullPointerException, which is caught, so it also yields the
            // fallback.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
