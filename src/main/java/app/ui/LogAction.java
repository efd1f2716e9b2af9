package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to show the log. */
class LogAction extends WindowAction {
    private final SplitPane owner;

    LogAction(SplitPane owner) {
        super(owner, "log");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
