/*
 * Toggles check marks in the model's checked-node set from mouse presses on model column 0, with
 * shift spreading one row's state over a range. The set is changed in place, then the whole table
 * is redrawn through fireTableDataChanged.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JTable;

/** Checks or unchecks the row under the mouse in the check column; with shift, every row up to the last one clicked. */
class RowSelectionHandler2 extends MouseAdapter {
    final JTable table;
    final CheckableTreeTableModel model;
    /**
     * Row of the last plain click, -1 until one happens; shift-clicks read it but leave it where
     * it is.
     */
    private int anchorRow = -1;

    RowSelectionHandler2(AppContext project, JTable table, CheckableTreeTableModel model) {
        this.table = table;
        this.model = model;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        Point point = event.getPoint();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 0) {
            return;
        }
        Set<Object> checked = model.getCheckedNodes();
        // A shift range copies the anchor row's current state: anchor 2 checked and click on 6
        // checks rows 2 to 6, otherwise unchecks them; null rows are skipped.
        if (event.isShiftDown() && anchorRow >= 0 && anchorRow < model.getRowCount()) {
            boolean check = checked.contains(model.getRowValue(anchorRow));
            for (int i = Math.min(row, anchorRow); i <= Math.max(row, anchorRow); i++) {
                Object value = model.getRowValue(i);
                if (value == null) {
                    continue;
                }
                if (check) {
                    checked.add(value);
                } else {
                    checked.remove(value);
                }
            }
        } else {
            Object value = model.getRowValue(row);
            // remove returns false when the value was not checked, so one call both unchecks and
            // decides whether to check instead.
            if (value != null && !checked.remove(value)) {
                checked.add(value);
            }
            anchorRow = row;
        }
        model.fireTableDataChanged();
    }
}
