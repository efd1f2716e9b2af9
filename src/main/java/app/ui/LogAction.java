package app.ui;

/** Brings the main window forward to show the log. */
class LogAction extends WindowAction {

    LogAction(SplitPane owner) {
        super(owner, "log");
    }
}
