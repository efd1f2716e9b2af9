package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for approval. */
class ApproveAction extends WindowAction {
    private final SplitPane owner;

    ApproveAction(SplitPane owner) {
        super(owner, "approve");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
