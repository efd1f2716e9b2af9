package app.ui;

/** Brings the main window forward for the module settings. */
class ModuleSettingsAction extends WindowAction {
    private final boolean primary;

    ModuleSettingsAction(SplitPane owner, boolean primary) {
        super(owner, "module.settings");
        this.primary = primary;
    }
}
