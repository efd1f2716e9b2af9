/*
 * Reacts to presses on a table header by column: column 0 reloads the model's data, and the
 * pressed column is then handed to the model's sort mode before the header is repainted.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that selects columns and clears rows for one table.
 */
class HeaderMouseListener2 extends MouseAdapter {
    final RecordTablePanel owner;

    private HeaderMouseListener2(RecordTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        boolean flag = DebugFlags.isDetailOn();
        int columnIndex = RecordTablePanel.getColumnModel(owner).getColumnIndexAtX(x) ;
        if (columnIndex < 0) {
            return;
        }
        // With DebugFlags.isDetailOn() true, column 0 only reloads; otherwise it also sets sort
        // mode 0. Presses outside any column return early.
        if (columnIndex == 0) {
            RecordTablePanel.getModel(owner).reload();
            RecordTablePanel.getModel(owner).fireTableDataChanged();
            if (flag) {
                return;
            }
        }
        RecordTablePanel.getModel(owner).applySortMode(columnIndex);
        RecordTablePanel.getHeader(owner).repaint();
    }

    HeaderMouseListener2(RecordTablePanel owner, AccessMarker marker) {
        this(owner);
    }
}
