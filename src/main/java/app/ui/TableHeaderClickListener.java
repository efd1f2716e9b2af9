/*
 * Handles presses on a TableWindow's column header. A press on the check column clears the
 * window's record collection and tells the model all data changed. A press on another column asks
 * the model to sort by that column.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class TableHeaderClickListener extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent evt) {
        int x1 = evt.getX();
        String dbg = ActionSwitch.current();
        TableColumnModel cm = TableWindow.getTable(table).getColumnModel();
        // The index comes from the column model, so it is in view order; -1 means the press was
        // past the last column.
        int column = cm.getColumnIndexAtX(x1);
        String dbg2 = dbg;
        if (column < 0) return;
        if (column == EntryTableModel.checkColumn) {
            // Clearing the collection and firing a full data change repaints every row without a
            // record.
            TableWindow.getRecords(table).clear();
            TableWindow.getModel(table).fireTableDataChanged();
            if (dbg2 != null) return;
        }
        TableWindow.getModel(table).sortByColumn(column);
    }

    private TableHeaderClickListener(TableWindow table2) {
        this.table = table2;
    }

    TableHeaderClickListener(TableWindow table2, Object marker) {
        this(table2);
    }

    final TableWindow table;

}
