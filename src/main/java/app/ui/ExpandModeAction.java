package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for one expand mode. */
class ExpandModeAction extends WindowAction {
    private final SplitPane owner;
    private final ExpandMode expandMode;

    ExpandModeAction(SplitPane owner, ExpandMode expandMode) {
        super(owner, "expand.mode");
        this.owner = owner;
        this.expandMode = expandMode;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
