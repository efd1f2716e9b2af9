package app.ui;

/** Brings the main window forward to show the warnings. */
class WarningsAction extends WindowAction {

    WarningsAction(SplitPane owner) {
        super(owner, "warnings");
    }
}
