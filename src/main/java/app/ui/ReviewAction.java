package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for review. */
class ReviewAction extends WindowAction {
    private final SplitPane owner;

    ReviewAction(SplitPane owner) {
        super(owner, "review");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
