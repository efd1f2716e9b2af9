package app.ui;

/** Brings the main window forward for rejection. */
class RejectAction extends WindowAction {

    RejectAction(SplitPane owner) {
        super(owner, "reject");
    }
}
