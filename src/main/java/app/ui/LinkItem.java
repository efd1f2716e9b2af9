/*
 * Finds the row linked from the pressed entry and selects it: the entry's body for a special
 * entry, else its header when the entry is a link.
 */
package app.ui;

/** Entry popup item of a tree table that moves the table selection to the row the pressed entry links to. */
class LinkItem extends RowPopupItem {

    LinkItem(TableRowMouseHandler handler) {
        super(handler, Messages.text("link"));
    }

    @Override
    void run() {
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null) {
            return;
        }
        Object target = TableRowMouseHandler.checkSpecialEntry(handler) ? entry.getBody() : null;
        if (target == null && TableRowMouseHandler.checkLink(handler)) {
            target = entry.getHeader();
        }
        if (target == null) {
            return;
        }
        TreeTablePanel2 panel = handler.panel;
        RowModel model = TreeTablePanel2.getTableModel(panel);
        for (int row = 0; row < model.getRowCount(); row++) {
            // Values are compared by identity, the pressed row is skipped, and the first match
            // wins; with no match the selection stays as it was.
            if (row != TableRowMouseHandler.getRow(handler) && model.valueAt(row) == target) {
                TreeTablePanel2.getTable(panel).changeSelection(row, 0, false, false);
                return;
            }
        }
    }
}
