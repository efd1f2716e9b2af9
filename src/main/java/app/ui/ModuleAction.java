package app.ui;

/** Brings the main window forward for one of its two modules. */
class ModuleAction extends WindowAction {
    private final int module;

    ModuleAction(SplitPane owner, int module) {
        super(owner, "module");
        this.module = module;
    }
}
