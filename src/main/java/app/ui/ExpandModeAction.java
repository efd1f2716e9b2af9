package app.ui;

/** Brings the main window forward for one expand mode. */
class ExpandModeAction extends WindowAction {
    private final ExpandMode expandMode;

    ExpandModeAction(SplitPane owner, ExpandMode expandMode) {
        super(owner, "expand.mode");
        this.expandMode = expandMode;
    }
}
