package app.ui;

/** Entry popup item of a tree table that opens the comment of the pressed entry, editable unless the panel is read-only. */
class CommentItem extends RowPopupItem {

    CommentItem(TableRowMouseHandler handler) {
        super(handler, Messages.text("comment"));
    }

    @Override
    void run() {
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null) {
            return;
        }
        TreeTablePanel2 panel = handler.panel;
        AppContext context = TreeTablePanel2.getWorkspace(panel);
        context.getFilterApplier().openComment(context, entry, CommentMode.EDIT, TreeTablePanel2.getSession(panel), null,
                !TreeTablePanel2.isReadOnly(panel), changed -> {
                    if (changed) {
                        TreeTablePanel2.getTableModel(panel).refreshComments();
                    }
                }, panel.getGraphicsConfiguration());
    }
}
