package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to show the controls. */
class ControlAction extends WindowAction {
    private final SplitPane owner;

    ControlAction(SplitPane owner) {
        super(owner, "controls");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
