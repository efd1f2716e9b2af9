package app.ui;

/** Brings the main window forward for one view mode. */
class ViewModeAction extends WindowAction {
    private final boolean secondary;
    private final ViewMode viewMode;
    private final Object context;

    ViewModeAction(SplitPane owner, boolean secondary, ViewMode viewMode, Object context) {
        super(owner, "view.mode");
        this.secondary = secondary;
        this.viewMode = viewMode;
        this.context = context;
    }
}
