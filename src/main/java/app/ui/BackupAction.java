package app.ui;

/** Brings the main window forward for a backup. */
class BackupAction extends WindowAction {

    BackupAction(SplitPane owner) {
        super(owner, "backup");
    }
}
