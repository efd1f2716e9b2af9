package app.ui;

/** Brings the main window forward from the file menu. */
class FileAction extends WindowAction {

    FileAction(SplitPane owner) {
        super(owner, "file");
    }
}
