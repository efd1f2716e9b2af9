package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler extends MouseAdapter {
    private int pressedRow;

    private int anchorRow = -1;  
    private MouseEvent pressEvent;

    final SelectionTable table;

    RowSelectionHandler(SelectionTable table) {
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressEvent = e;
        Point p = e.getPoint();
        pressedRow = SelectionTable.getTable(table).rowAtPoint(p);
        if (pressedRow < 0) {
            return;
        }
        int col = SelectionTable.getTable(table).columnAtPoint(p);
        int modelCol = SelectionTable.getTable(table).convertColumnIndexToModel(col);
        if (modelCol == 0) {
            selectRange();
        }
    }

    private void selectRange() {

        if ((pressEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            boolean keepChecked = SelectionTable.getSelectionModel(table).isRowSelected(anchorRow);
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
            SelectionTable.getSelectionModel(table).selectOnly(pressedRow);
            anchorRow = pressedRow;
        }
        SelectionTable.getSelectionModel(table).fireTableDataChanged();
    }

    private void applyRow(int row, boolean keepChecked) {
        if (keepChecked) {
            SelectionTable.getSelectionModel(table).setRowSelected(row, keepChecked);
        } else {
            SelectionTable.getSelectionModel(table).toggleRow(row);
        }
    }
}
