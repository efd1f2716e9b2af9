/*
 * Handles mouse presses on a ResultPanel's table to toggle row selection in the panel's model.
 * Only presses in model column 0 count. A plain press toggles the row and makes it the anchor. A
 * shift-press copies the anchor row's state onto the rows from the pressed row toward the anchor.
 * The model then fires a full data change so the table repaints.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowDragSelector2 extends MouseAdapter {
    private MouseEvent lastEvent;
    private int pressedRow;
    /**
     * Stays -1 until the first unshifted press sets it.
     */
    private int anchorRow = -1;
    final ResultPanel owner;
    private RowDragSelector2(ResultPanel owner) {
        this.owner = owner;
    }
    @Override
    public void mousePressed(MouseEvent event) {
        this.lastEvent = event;
        Point point = event.getPoint();
        this.pressedRow = ResultPanel.tableOf(this.owner).rowAtPoint(point);
        if(this.pressedRow < 0) {
            return;
        }
        int actualColumn = ResultPanel.tableOf(this.owner).columnAtPoint(point);
        if(ResultPanel.tableOf(this.owner).convertColumnIndexToModel(actualColumn) != 0) ;
        else {
            this.applyDragSelection();
        }
    }

    /**
     * With Shift, anchor 2 and pressed row 5, rows 5, 4 and 3 take row 2's state. The anchor row
     * itself is skipped, and the anchor stays at 2 unless the flag is non-zero. When the flag is
     * non-zero, each loop stops after one row, and the pressed row is then toggled and becomes the
     * anchor.
     */
    private void applyDragSelection() {
        int testFlag = ControlFlags.flagValue();
        if((this.lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            boolean desiredState = ResultPanel.modelOf(this.owner).isRowSelected(this.anchorRow);
            int row;
            if(this.pressedRow < this.anchorRow) {
                row = this.pressedRow;
                while(row < this.anchorRow) {
                    this.selectRow(row, desiredState);
                    row++;
                    if(testFlag != 0) {
                        break;
                    }
                }
            }
            if(this.anchorRow < this.pressedRow) {
                row = this.pressedRow;
                while(row > this.anchorRow) {
                    this.selectRow(row, desiredState);
                    row--;
                    if(testFlag != 0) {
                        return;
                    }
                }
            }
            if(testFlag != 0) {
                ResultPanel.modelOf(this.owner).toggleRow(this.pressedRow);
                this.anchorRow = this.pressedRow;
            }
        } else {
            ResultPanel.modelOf(this.owner).toggleRow(this.pressedRow);
            this.anchorRow = this.pressedRow;
        }
        ResultPanel.modelOf(this.owner).fireTableDataChanged();
    }

    /**
     * Applies the anchor's state to one row. A false state goes straight to deselectRow. A true
     * state first calls setRowSelected and then still reaches deselectRow unless
     * ControlFlags.otherFlag() is non-zero.
     */
    private void selectRow(int row, boolean pickFalse) {
        int pickTrue = ControlFlags.otherFlag();
        if(pickFalse) {
            ResultPanel.modelOf(this.owner).setRowSelected(row, pickFalse);
            if(pickTrue != 0) {
                return;
            }
        }
        ResultPanel.modelOf(this.owner).deselectRow(row);
    }

    /**
     * Package-visible way to reach the private constructor; only owner is stored.
     */
    RowDragSelector2(ResultPanel owner, AccessMarker marker) {
        this(owner);
    }
}
