package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnClickHandler extends MouseAdapter{
    final PlainModel table;
    final Selection selectionListener;

    ColumnClickHandler(PlainModel table,Selection selectionListener){
        this.table=table;
        this.selectionListener = selectionListener;}

    @Override
    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        boolean done = DebugFlags.isDebug();
        int col = PlainModel.getTable(table)
                .getColumnIndexAtX(x);
        if (col==0) {
            PlainModel.getSelectionList(table).clear();
            PlainModel.getModel(table).fireTableDataChanged();
            if (!done)return;}
        if (selectionListener.getClickCount() == 1 &&
                selectionListener.getHandler() != null) {
            selectionListener.getHandler()
                    .handle(PlainModel.getModel(table)
                            .getColumnAt(col));}
    }
}
