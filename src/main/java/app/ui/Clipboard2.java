/*
 * Copies, cuts, pastes and fills a table's selected cells. Copy writes rows separated by newlines
 * and cells separated by tabs to the system clipboard; paste parses that format back as Verdicts
 * starting at the selected cell. Every write skips cells that are not editable and cells past the
 * table's edges.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

/** Copies a table's selected cells to the system clipboard as tab separated lines; cut also clears them, paste sets them. */
final class Clipboard2 {

    private Clipboard2() {
    }

    static void copy(JTable table) {
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();
        // A table with no selected rows or columns leaves the clipboard unchanged.
        if (rows == null || cols == null || rows.length == 0 || cols.length == 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < rows.length; r++) {
            if (r > 0) {
                text.append('\n');
            }
            for (int c = 0; c < cols.length; c++) {
                if (c > 0) {
                    text.append('\t');
                }
                Object value = table.getValueAt(rows[r], cols[c]);
                // Null cells become empty text, so the grid shape is kept.
                text.append(value == null ? "" : value.toString());
            }
        }
        StringSelection selection = new StringSelection(text.toString());
        try {
            // A clipboard that is unavailable is logged rather than thrown to the caller.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    static void copy(JTable source, JTable target) {
        int[] rows = source.getSelectedRows();
        int[] cols = source.getSelectedColumns();
        // The target starts at its own selected cell, or at row 0 and column 0 when nothing is
        // selected there.
        int startRow = Math.max(target.getSelectedRow(), 0);
        int startCol = Math.max(target.getSelectedColumn(), 0);
        // With no target selection, the copy starts at the source's first selected cell instead.
        // Example: source rows 4 and 5 with column 2 give target cells from row 4, column 2.
        if (target.getSelectedRow() < 0 && rows.length > 0) {
            startRow = rows[0];
            startCol = cols.length > 0 ? cols[0] : 0;
        }
        // Rows and columns that would fall past the target's edges are dropped, not wrapped.
        for (int r = 0; r < rows.length && startRow + r < target.getRowCount(); r++) {
            for (int c = 0; c < cols.length && startCol + c < target.getColumnCount(); c++) {
                if (target.isCellEditable(startRow + r, startCol + c)) {
                    target.setValueAt(source.getValueAt(rows[r], cols[c]), startRow + r, startCol + c);
                }
            }
        }
    }

    static void cut(JTable table) {
        copy(table);
        clear(table);
    }

    static void clear(JTable table) {
        // Cutting clears cells to Verdict.ANY, not to null.
        fill(table, Verdict.ANY);
    }

    static void paste(JTable table) {
        String text;
        try {
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception ex) {
            return;
        }
        int startRow = table.getSelectedRow();
        int startCol = table.getSelectedColumn();
        if (text == null || startRow < 0 || startCol < 0) {
            return;
        }
        // Splits on both LF and CRLF line ends.
        String[] lines = text.split("\r?\n");
        for (int r = 0; r < lines.length && startRow + r < table.getRowCount(); r++) {
            // The -1 limit keeps trailing empty cells, so the columns stay aligned.
            String[] cells = lines[r].split("\t", -1);
            for (int c = 0; c < cells.length && startCol + c < table.getColumnCount(); c++) {
                Verdict verdict = Verdict.parse(cells[c].trim());
                // Cells that give no verdict are skipped and keep their old value.
                if (verdict != null && table.isCellEditable(startRow + r, startCol + c)) {
                    table.setValueAt(verdict, startRow + r, startCol + c);
                }
            }
        }
    }

    static void fill(JTable table, Object value) {
        for (int row : table.getSelectedRows()) {
            for (int col : table.getSelectedColumns()) {
                if (table.isCellEditable(row, col)) {
                    table.setValueAt(value, row, col);
                }
            }
        }
    }
}
