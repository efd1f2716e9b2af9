package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to show the impact items. */
class ImpactAction extends WindowAction {
    private final SplitPane owner;

    ImpactAction(SplitPane owner) {
        super(owner, "impact");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
