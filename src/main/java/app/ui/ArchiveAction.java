package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for archiving. */
class ArchiveAction extends WindowAction {
    private final SplitPane owner;

    ArchiveAction(SplitPane owner) {
        super(owner, "archive");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
