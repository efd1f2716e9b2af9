/*
 * Handles mouse clicks on the node editor's table. Each click first resets the selector and tells
 * the table model's listeners that all data changed. After that, on an editable dialog, a
 * double-click in column 1 runs the set-impact action for row 0 or the edit action for row 1.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class RowClickListener extends MouseAdapter {
    final NodeEditorDialog table;
    final NodeSource selector;

    RowClickListener(NodeEditorDialog table, NodeSource selector) {
        this.table = table;
        this.selector = selector;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        boolean crossRow = CellFormatter2.isFlagged();
        selector.reset2();
        NodeEditorDialog.getTableModel(this.table).fireTableDataChanged();
        if (NodeEditorDialog.isReadOnly(this.table))
            return;
        if (event.getClickCount() < 2)
            return;

        JTable jt = (JTable) event.getSource();
        // rowAtPoint and columnAtPoint return -1 outside any cell, so such clicks match no branch.
        int rowIndex = jt.rowAtPoint(event.getPoint());
        int columnIndex = jt.columnAtPoint(event.getPoint());

        if (columnIndex == 1) {
            if (rowIndex == 0) {
                NodeEditorDialog.invokeSetImpact(this.table);

                if (!crossRow)
                    return;
            }

            if (rowIndex == 1)
                NodeEditorDialog.invokeEdit(this.table);
        }
    }
}
