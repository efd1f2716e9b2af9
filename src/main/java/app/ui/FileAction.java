package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward from the file menu. */
class FileAction extends WindowAction {
    private final SplitPane owner;

    FileAction(SplitPane owner) {
        super(owner, "file");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
