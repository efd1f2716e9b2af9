package app.ui;

/** Unassigns from the main window. */
class UnassignAction extends WindowAction {

    UnassignAction(SplitPane owner) {
        super(owner, "unassign");
    }
}
