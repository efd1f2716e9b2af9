package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for a bulk edit. */
class BulkEditAction extends WindowAction {
    private final SplitPane owner;

    BulkEditAction(SplitPane owner) {
        super(owner, "bulk.edit");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
