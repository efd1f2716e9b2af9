package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for developer tools. */
class DeveloperAction extends WindowAction {
    private final SplitPane owner;
    private final Object context;

    DeveloperAction(SplitPane owner, Object context) {
        super(owner, "developer");
        this.owner = owner;
        this.context = context;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
