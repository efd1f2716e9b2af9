package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to show the warnings. */
class WarningsAction extends WindowAction {
    private final SplitPane owner;

    WarningsAction(SplitPane owner) {
        super(owner, "warnings");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
