/*
 * Clears every checked item when a mouse press falls on the check column, unless the table is
 * read-only.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class ColumnClickListener extends MouseAdapter {

    final TableColumnModel columnModel;

    final ItemTable table;

    ColumnClickListener(final ItemTable table, final TableColumnModel columnModel) {
        super();
        this.table = table;
        this.columnModel = columnModel;
    }

    @Override
    public void mousePressed(final MouseEvent event) {

        // Ignore clicks while the table is read-only.
        if (ItemTable.isReadOnly(table)) return;

        // Only the horizontal position is used, so a press anywhere in the column's width counts.
        final int position = event.getX();
        final int column = columnModel.getColumnIndexAtX(position);

        if (column == ItemTableModel2.checkColumn) {
            // Firing a data change after clearing makes the view redraw the rows without their old
            // checks.
            ItemTable.getCheckedItems(table).clear();
            ItemTable.getTableModel(table).fireTableDataChanged();
        }

    }

}
