package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to show the notes. */
class NotesAction extends WindowAction {
    private final SplitPane owner;

    NotesAction(SplitPane owner) {
        super(owner, "notes");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
