/*
 * Turns a mouse press into a column index from the table's column model. A press on the first
 * column clears the selection and refreshes the table model, and stops there unless the debug flag
 * is set. Otherwise, a single click is passed to the selection's handler as the column object.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnClickHandler extends MouseAdapter{
    final TreeTablePanel table;
    final Selection selectionListener;

    ColumnClickHandler(TreeTablePanel table,Selection selectionListener){
        this.table=table;
        this.selectionListener = selectionListener;}

    @Override
    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        boolean done = DebugFlags.isDebug();
        int col = TreeTablePanel.getColumnModel(table)
                .getColumnIndexAtX(x);
        if (col==0) {
            TreeTablePanel.getSelection(table).clear();
            TreeTablePanel.getTableModel(table).fireTableDataChanged();
            if (!done)return;}
        if (selectionListener.getClickCount() == 1 &&
                selectionListener.getHandler() != null) {
            selectionListener.getHandler()
                    .handle(TreeTablePanel.getTableModel(table)
                            .getColumnAt(col));}
    }
}
