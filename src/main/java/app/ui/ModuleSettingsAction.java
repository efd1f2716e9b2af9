package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for the module settings. */
class ModuleSettingsAction extends WindowAction {
    private final SplitPane owner;
    private final boolean primary;

    ModuleSettingsAction(SplitPane owner, boolean primary) {
        super(owner, "module.settings");
        this.owner = owner;
        this.primary = primary;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
