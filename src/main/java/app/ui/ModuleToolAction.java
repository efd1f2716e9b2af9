package app.ui;

/** Brings the main window forward for a module tool. */
class ModuleToolAction extends WindowAction {
    private final boolean primary;

    ModuleToolAction(SplitPane owner, boolean primary) {
        super(owner, "module.tool");
        this.primary = primary;
    }
}
