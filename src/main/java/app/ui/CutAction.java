package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for cutting; in a tree table, cuts the selected cells. */
class CutAction extends WindowAction {
    private final TableMouseHandler handler;

    CutAction(SplitPane owner) {
        super(owner, "cut");
        this.handler = null;
    }

    CutAction(TableMouseHandler owner) {
        super(owner, "cut");
        this.handler = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (handler == null) {
            super.handleAction(event);
            return;
        }
        if (TableMouseHandler.isReadOnly(handler)) {
            return;
        }
        Clipboard2.cut(TreeTablePanel2.getTable(handler.table));
        TableMouseHandler.refresh(handler);
    }
}
