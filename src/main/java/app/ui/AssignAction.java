package app.ui;

/** Assigns from the main window. */
class AssignAction extends WindowAction {

    AssignAction(SplitPane owner) {
        super(owner, "assign");
    }
}
