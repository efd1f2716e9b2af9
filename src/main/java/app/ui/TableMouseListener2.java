/*
 * Handles mouse presses in the first model column of a record panel's table, which the model reads
 * as selection state. A plain press toggles the row and makes it the anchor. A shift-press copies
 * the anchor row's current state to every row from the anchor to the pressed row, and the anchor
 * stays where it was. The whole table is then marked changed.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Clicks in the selection column of a record table: a click toggles the row, shift-click extends the anchor row's state. */
class TableMouseListener2 extends MouseAdapter {
    /**
     * Set to -1 until the first plain press. Until then a shift-press acts like a plain toggle.
     */
    private int anchorRow = -1;
    final RecordTablePanel owner;

    TableMouseListener2(RecordTablePanel owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        Point point = event.getPoint();
        int row = RecordTablePanel.getTable(owner).rowAtPoint(point);
        if (row < 0) {
            return;
        }
        int column = RecordTablePanel.getTable(owner).columnAtPoint(point);
        // Only the column whose model index is 0 reacts, wherever it is shown on screen.
        if (RecordTablePanel.getTable(owner).convertColumnIndexToModel(column) != 0) {
            return;
        }
        ResultTableModel model = RecordTablePanel.getModel(owner);
        if ((event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0 && anchorRow >= 0) {
            // The range takes the anchor's state, not the pressed row's: with row 2 selected as
            // anchor, shift-pressing row 5 selects rows 2 to 5, and with row 2 unselected it
            // clears them.
            boolean state = model.isRowSelected(anchorRow);
            int from = Math.min(row, anchorRow);
            int to = Math.max(row, anchorRow);
            for (int i = from; i <= to; i++) {
                model.setRowSelected(i, state);
            }
        } else {
            model.toggleRow(row);
            // Only plain presses move the anchor, so repeated shift-presses all extend from the
            // same row.
            anchorRow = row;
        }
        model.fireTableDataChanged();
    }
}
