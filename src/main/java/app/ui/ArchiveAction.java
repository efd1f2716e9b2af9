package app.ui;

/** Brings the main window forward for archiving. */
class ArchiveAction extends WindowAction {

    ArchiveAction(SplitPane owner) {
        super(owner, "archive");
    }
}
