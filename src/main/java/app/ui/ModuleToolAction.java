package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for a module tool. */
class ModuleToolAction extends WindowAction {
    private final SplitPane owner;
    private final boolean primary;

    ModuleToolAction(SplitPane owner, boolean primary) {
        super(owner, "module.tool");
        this.owner = owner;
        this.primary = primary;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
