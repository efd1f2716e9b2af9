package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for restoring. */
class RestoreAction extends WindowAction {
    private final SplitPane owner;

    RestoreAction(SplitPane owner) {
        super(owner, "restore");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
