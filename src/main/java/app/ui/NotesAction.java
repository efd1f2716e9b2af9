package app.ui;

/** Brings the main window forward to show the notes. */
class NotesAction extends WindowAction {

    NotesAction(SplitPane owner) {
        super(owner, "notes");
    }
}
