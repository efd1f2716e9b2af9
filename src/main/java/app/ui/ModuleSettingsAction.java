package app.ui;

import java.awt.event.ActionEvent;

/** Loads the groups, entries and items of a database chosen in the connection dialog into their registries. */
class ModuleSettingsAction extends WindowAction {
    private final boolean primary;

    ModuleSettingsAction(SplitPane owner, boolean primary) {
        super(owner, "module.settings");
        this.primary = primary;
    }

    @Override
    void handleAction(ActionEvent event) {
        DataLoader.run(primary, getFrame().getGraphicsConfiguration());
    }
}
