package app.ui;

/** Brings the main window forward for approval. */
class ApproveAction extends WindowAction {

    ApproveAction(SplitPane owner) {
        super(owner, "approve");
    }
}
