package app.ui;

/** Brings the main window forward to import a backup. */
class ImportBackupAction extends WindowAction {

    ImportBackupAction(SplitPane owner) {
        super(owner, "backup.import");
    }
}
