package app.ui;

/** Brings the main window forward for review. */
class ReviewAction extends WindowAction {

    ReviewAction(SplitPane owner) {
        super(owner, "review");
    }
}
