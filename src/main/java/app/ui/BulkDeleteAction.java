package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for a bulk delete. */
class BulkDeleteAction extends WindowAction {
    private final SplitPane owner;

    BulkDeleteAction(SplitPane owner) {
        super(owner, "bulk.delete");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
