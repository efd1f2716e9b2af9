package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for sending. */
class SendAction extends WindowAction {
    private final SplitPane owner;

    SendAction(SplitPane owner) {
        super(owner, "send");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
