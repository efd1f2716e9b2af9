/*
 * Handles mouse presses on a record table. A plain press in the first model column toggles that
 * row's selection. A Shift-press copies the anchor row's selection state onto the range between
 * the anchor and the pressed row. The last plainly pressed row becomes the anchor, and each change
 * ends with a full table refresh so the view repaints.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionListener extends MouseAdapter {
    /**
     * Stays -1 until the first plain press sets it.
     */
    private int anchorRow = -1;


    private MouseEvent pressEvent;
    private int pressedRow;

    final AlternateRecordTablePanel owner;

    private RowSelectionListener(AlternateRecordTablePanel owner) {
        this.owner = owner;
    }



    @Override
    public void mousePressed(MouseEvent event) {
        pressEvent = event;
        Point point = event.getPoint();
        // rowAtPoint returns -1 for a point below the last row, so such presses change nothing.
        pressedRow = AlternateRecordTablePanel.getTable(owner).rowAtPoint(point);
        if (pressedRow < 0) {
            return;
        }
        int columnAtPoint = AlternateRecordTablePanel.getTable(owner).columnAtPoint(point);
        // The view column is converted to a model index, so a column the user has moved still
        // counts by its model position.
        if (AlternateRecordTablePanel.getTable(owner).convertColumnIndexToModel(columnAtPoint) == 0) {
            updateSelection();
        }
    }

    private void updateSelection() {
        boolean enabled = DebugFlags.isEnabled();
        // Shift held: extend the selection state of the anchor row to the pressed row.
        if ((pressEvent.getModifiersEx() & 64) == 64) {
            // The anchor row's state is only read, and the range excludes the anchor itself. For
            // example, with row 2 as a selected anchor, a Shift-press on row 5 sets rows 5, 4 and
            // 3 selected, and the anchor stays 2.
            boolean anchorSelected = AlternateRecordTablePanel.getModel(owner).isSelected(anchorRow);

            extend:
            {
                // Walks down from the pressed row toward the anchor, stopping just before it.
                if (pressedRow < anchorRow) {
                    int row = pressedRow;

                    do {
                        if (row >= anchorRow) {
                            break extend;
                        }

                        setRowSelected(row, anchorSelected);
                        ++row;
                        if (enabled) {
                            break;
                        }
                    } while (!enabled);
                }

                if (anchorRow < pressedRow) {
                    int row = pressedRow;

                    do {
                        if (row <= anchorRow) {
                            break;
                        }

                        setRowSelected(row, anchorSelected);
                        --row;
                        if (enabled) {
                            return;
                        }
                    } while (!enabled);
                }
            }

            if (enabled) {
                AlternateRecordTablePanel.getModel(owner).toggleSelection(pressedRow);
                anchorRow = pressedRow;
            }
        } else {
            AlternateRecordTablePanel.getModel(owner).toggleSelection(pressedRow);
            anchorRow = pressedRow;
        }

        // Refreshes all rows, because a range update may touch many of them.
        AlternateRecordTablePanel.getModel(owner).fireTableDataChanged();
    }

    /**
     * Applies the given state to one row through the model's setSelected or deselect.
     */
    private void setRowSelected(int row, boolean selected) {
        boolean enabled = DebugFlags.isEnabled();
        if (selected) {
            AlternateRecordTablePanel.getModel(owner).setSelected(row, selected);
            if (!enabled) {
                return;
            }
        }

        AlternateRecordTablePanel.getModel(owner).deselect(row);
    }

    RowSelectionListener(AlternateRecordTablePanel owner, AccessMarker marker) {
        this(owner);
    }
}
