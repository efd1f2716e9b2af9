/*
 * Handles mouse presses on the ResultPanel's table and acts only on presses that hit a row in
 * model column 0. A plain press toggles that row and makes it the anchor. A shift press gives the
 * rows between the anchor and the pressed row the anchor's checked state. Either way the model
 * then fires a data change.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler extends MouseAdapter {
    private int pressedRow;

    /**
     * Starts at -1 and is set only by plain presses, so repeated shift presses extend from the
     * same row.
     */
    private int anchorRow = -1;  
    private MouseEvent pressEvent;

    final ResultPanel table;

    RowSelectionHandler(ResultPanel table) {
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressEvent = e;
        Point p = e.getPoint();
        pressedRow = ResultPanel.tableOf(table).rowAtPoint(p);
        if (pressedRow < 0) {
            return;
        }
        int col = ResultPanel.tableOf(table).columnAtPoint(p);
        int modelCol = ResultPanel.tableOf(table).convertColumnIndexToModel(col);
        if (modelCol == 0) {
            selectRange();
        }
    }

    private void selectRange() {

        if ((pressEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            boolean keepChecked = ResultPanel.modelOf(table).isRowSelected(anchorRow);
            // The anchor is excluded and the pressed row included. With anchor 2, pressing 5 sets
            // rows 5, 4 and 3, and pressing 0 sets rows 0 and 1.
            if (pressedRow < anchorRow) {
                for (int i = pressedRow; i < anchorRow; i++) {
                    applyRow(i, keepChecked);
                }
            }
            if (anchorRow < pressedRow) {
                for (int i = pressedRow; i > anchorRow; i--) {
                    applyRow(i, keepChecked);
                }
            }
        } else {
            ResultPanel.modelOf(table).toggleRow(pressedRow);
            anchorRow = pressedRow;
        }
        ResultPanel.modelOf(table).fireTableDataChanged();
    }

    private void applyRow(int row, boolean keepChecked) {
        if (keepChecked) {
            ResultPanel.modelOf(table).setRowSelected(row, keepChecked);
        } else {
            ResultPanel.modelOf(table).deselectRow(row);
        }
    }
}
