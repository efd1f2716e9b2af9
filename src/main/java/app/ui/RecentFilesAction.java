package app.ui;

/** Brings the main window forward from the recent files menu. */
class RecentFilesAction extends WindowAction {

    RecentFilesAction(SplitPane owner) {
        super(owner, "recent.files");
    }
}
