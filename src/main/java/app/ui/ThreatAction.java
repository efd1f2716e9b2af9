package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to show the threat items. */
class ThreatAction extends WindowAction {
    private final SplitPane owner;

    ThreatAction(SplitPane owner) {
        super(owner, "threats");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
