package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for rejection. */
class RejectAction extends WindowAction {
    private final SplitPane owner;

    RejectAction(SplitPane owner) {
        super(owner, "reject");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
