package app.ui;

/** Duplicates from the main window. */
class DuplicateAction extends WindowAction {

    DuplicateAction(SplitPane owner) {
        super(owner, "duplicate");
    }
}
