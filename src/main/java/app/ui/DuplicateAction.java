/*
 * Depends on what owns the action. Built from the split pane, it keeps no listener and defers to
 * WindowAction. From a TableMouseHandler, it fills the table's selection with the pressed cell's
 * value. From the other two mouse listeners, it applies the pressed cell's verdict to the
 * listener's cells. Read-only tables are left untouched in both table cases.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Duplicates from the main window; in a tree table, gives the selected cells the verdict of the pressed cell. */
class DuplicateAction extends WindowAction {
    private final Object listener;

    DuplicateAction(SplitPane owner) {
        super(owner, "duplicate");
        this.listener = null;
    }

    DuplicateAction(TableMouseListener3 owner) {
        super(owner, "duplicate");
        this.listener = owner;
    }

    DuplicateAction(RowMouseHandler owner) {
        super(owner, "duplicate");
        this.listener = owner;
    }

    DuplicateAction(TableMouseHandler owner) {
        super(owner, "duplicate");
        this.listener = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (listener == null) {
            super.handleAction(event);
            return;
        }
        if (listener instanceof TableMouseHandler) {
            TableMouseHandler handler = (TableMouseHandler) listener;
            if (TableMouseHandler.isReadOnly(handler)) {
                return;
            }
            DataTable view = TreeTablePanel2.getTable(handler.table);
            // columnOf gives a model index; JTable.getValueAt expects a view index, so the column
            // is converted first in case columns were moved.
            int viewColumn = view.convertColumnIndexToView(TableMouseHandler.columnOf(handler));
            Clipboard2.fill(view, view.getValueAt(TableMouseHandler.rowOf(handler), viewColumn));
            TableMouseHandler.refresh(handler);
            return;
        }
        // RowMouseHandler and TableMouseListener3 owners both take this path, through
        // TableMouseListener3's static accessors.
        TreeTablePanel3 panel = TableMouseListener3.panelOf(listener);
        if (TreeTablePanel3.isReadOnly(panel)) {
            return;
        }
        ColumnModel model = TreeTablePanel3.getTableModel(panel);
        Object value = model.getValueAt(TableMouseListener3.rowOf(listener), TableMouseListener3.columnOf(listener));
        // A cell may hold a Verdict or its text; text that Verdict.parse cannot read gives null
        // and the action stops.
        Verdict verdict = value instanceof Verdict ? (Verdict) value : Verdict.parse(String.valueOf(value));
        if (verdict == null) {
            return;
        }
        int[][] cells = TableMouseListener3.cellsOf(listener);
        // The two arrays from cellsOf are passed as they are, together with the flag false.
        model.applyVerdict(verdict, cells[0], cells[1], false);
    }
}
