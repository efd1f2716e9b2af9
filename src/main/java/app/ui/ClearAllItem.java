package app.ui;

/** Row popup item of a tree table that removes the verdicts of the pressed entry for every record column. */
class ClearAllItem extends RowPopupItem {

    ClearAllItem(TableRowMouseHandler handler) {
        super(handler, Messages.text("clearAll"));
    }

    @Override
    void run() {
        TreeTablePanel2 panel = handler.panel;
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null || TreeTablePanel2.isReadOnly(panel)) {
            return;
        }
        RowModel model = TreeTablePanel2.getTableModel(panel);
        PolicyScope editor = TreeTablePanel2.getSecondaryProvider(panel);
        for (int col = 0; col < model.getColumnCount(); col++) {
            Record record = model.recordAt(col);
            if (record != null) {
                entry.paint(editor, record, false, true);
            }
        }
        editor.reset();
        model.fireTableDataChanged();
    }
}
