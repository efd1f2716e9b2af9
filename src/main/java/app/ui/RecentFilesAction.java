package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward from the recent files menu. */
class RecentFilesAction extends WindowAction {
    private final SplitPane owner;

    RecentFilesAction(SplitPane owner) {
        super(owner, "recent.files");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
