package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

/** Copies a table's selected cells to the system clipboard as tab separated lines; cut also clears them. */
final class Clipboard2 {

    private Clipboard2() {
    }

    static void copy(JTable table) {
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();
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
                text.append(value == null ? "" : value.toString());
            }
        }
        StringSelection selection = new StringSelection(text.toString());
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    static void cut(JTable table) {
        copy(table);
        for (int row : table.getSelectedRows()) {
            for (int col : table.getSelectedColumns()) {
                if (table.isCellEditable(row, col)) {
                    table.setValueAt(Verdict.ANY, row, col);
                }
            }
        }
    }
}
