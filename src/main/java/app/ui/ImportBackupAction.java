package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to import a backup. */
class ImportBackupAction extends WindowAction {
    private final SplitPane owner;

    ImportBackupAction(SplitPane owner) {
        super(owner, "backup.import");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
