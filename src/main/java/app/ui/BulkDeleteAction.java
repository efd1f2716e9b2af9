package app.ui;

/** Brings the main window forward for a bulk delete. */
class BulkDeleteAction extends WindowAction {

    BulkDeleteAction(SplitPane owner) {
        super(owner, "bulk.delete");
    }
}
