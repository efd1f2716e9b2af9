package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for one of its two modules. */
class ModuleAction extends WindowAction {
    private final SplitPane owner;
    private final int module;

    ModuleAction(SplitPane owner, int module) {
        super(owner, "module");
        this.owner = owner;
        this.module = module;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
