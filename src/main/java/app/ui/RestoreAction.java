package app.ui;

/** Brings the main window forward for restoring. */
class RestoreAction extends WindowAction {

    RestoreAction(SplitPane owner) {
        super(owner, "restore");
    }
}
