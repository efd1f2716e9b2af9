package app.ui;

/** Row popup item of a tree table that applies the pressed item (its ancestors too) or group rule across the session for the pressed column's record. */
class DetailsItem extends RowPopupItem {

    DetailsItem(TableRowMouseHandler handler) {
        super(handler, Messages.text("details"));
    }

    @Override
    void run() {
        TreeTablePanel2 panel = handler.panel;
        if (TreeTablePanel2.isReadOnly(panel)) {
            return;
        }
        Record record = TreeTablePanel2.getTableModel(panel).recordAt(TableRowMouseHandler.getColumn(handler));
        if (record == null) {
            return;
        }
        GroupNode session = TreeTablePanel2.getSession(panel);
        TreeNode4 link = TableRowMouseHandler.getSelectionLink(handler);
        Node2 group = TableRowMouseHandler.getSelectionGroup(handler);
        if (link != null) {
            TableRowMouseHandler.forwardChain(handler, session, record, link);
        } else if (group != null) {
            TableRowMouseHandler.forwardItem(handler, session, record, group);
        } else {
            return;
        }
        TreeTablePanel2.getSecondaryProvider(panel).reset();
        TreeTablePanel2.getTableModel(panel).fireTableDataChanged();
    }
}
