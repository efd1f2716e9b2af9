/*
 * Keeps every log row in arrival order plus a filtered copy for display; each added text and each
 * mode change rebuilds the filtered copy and tells the table that all data changed. Table row
 * indexes point into the filtered copy. A row stays open for more text of its level until a line
 * break closes it, and a closed row is never extended.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of the log window: a colour flag for the level and the text of one line. Text arrives in pieces;
 * a piece is added to the last row of the same level until a line break ends that row.
 * The mode selects the rows shown: 0 all, 1 errors, 2 warnings, 3 information.
 */
class LogTableModel extends AbstractTableModel {

    final int flagColumn = 0;
    final int textColumn = 1;

    private static final class Row {
        final LogLevel level;
        final StringBuilder text = new StringBuilder();
        boolean closed;

        Row(LogLevel level) {
            this.level = level;
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private final List<Row> shown = new ArrayList<>();
    /**
     * Mode values other than 1 to 3 show all rows.
     */
    private int mode = 0;

    void addRow(LogLevel level, String text) {
        if (text == null) {
            return;
        }
        int start = 0;
        // Adding INFO "a\nb" closes row a and opens row b; a later INFO "c\n" turns b into bc and
        // closes it, and the empty piece after that final break then stops the loop.
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String piece = nl < 0 ? text.substring(start) : text.substring(start, nl);
            Row last = rows.isEmpty() ? null : rows.get(rows.size() - 1);
            if (last == null || last.closed || last.level != level) {
                // An empty piece that ends in a line break still makes an empty row, so blank
                // lines show; a piece of another level also starts a new row.
                if (piece.isEmpty() && nl < 0) {
                    break;
                }
                last = new Row(level);
                rows.add(last);
            }
            last.text.append(piece);
            if (nl < 0) {
                break;
            }
            last.closed = true;
            start = nl + 1;
        }
        refilter();
    }

    void setMode(int mode) {
        this.mode = mode;
        refilter();
    }

    private boolean isShown(Row r) {
        switch (mode) {
            case 1: return r.level == LogLevel.ERROR;
            case 2: return r.level == LogLevel.WARNING;
            case 3: return r.level == LogLevel.INFO;
            default: return true;
        }
    }

    private void refilter() {
        shown.clear();
        for (Row r : rows) {
            if (isShown(r)) {
                shown.add(r);
            }
        }
        fireTableDataChanged();
    }

    private static Color colorOf(LogLevel level) {
        switch (level) {
            case ERROR: return Color.RED;
            case WARNING: return Color.ORANGE;
            default: return Color.GREEN;
        }
    }

    @Override
    public int getRowCount() {
        return shown.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == flagColumn ? Color.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Row r = shown.get(row);
        return column == flagColumn ? colorOf(r.level) : r.text.toString();
    }
}
