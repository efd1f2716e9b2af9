package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for cutting. */
class CutAction extends WindowAction {
    private final SplitPane owner;

    CutAction(SplitPane owner) {
        super(owner, "cut");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
