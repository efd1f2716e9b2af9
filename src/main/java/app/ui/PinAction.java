package app.ui;

import java.awt.event.ActionEvent;

/** Keeps the main window on top of the others, or releases it. */
class PinAction extends WindowAction {
    private final SplitPane owner;

    PinAction(SplitPane owner) {
        super(owner, "pin");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        SplitPane.getFrame(owner).setAlwaysOnTop(!SplitPane.getFrame(owner).isAlwaysOnTop());
    }
}
