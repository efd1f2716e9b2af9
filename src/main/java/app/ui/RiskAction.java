package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to show the risk items. */
class RiskAction extends WindowAction {
    private final SplitPane owner;

    RiskAction(SplitPane owner) {
        super(owner, "risk");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
