package app.ui;

/** Brings the main window forward for a bulk edit. */
class BulkEditAction extends WindowAction {

    BulkEditAction(SplitPane owner) {
        super(owner, "bulk.edit");
    }
}
