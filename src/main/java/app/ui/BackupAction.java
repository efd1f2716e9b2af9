package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for a backup. */
class BackupAction extends WindowAction {
    private final SplitPane owner;

    BackupAction(SplitPane owner) {
        super(owner, "backup");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
