package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for one view mode. */
class ViewModeAction extends WindowAction {
    private final SplitPane owner;
    private final boolean secondary;
    private final ViewMode viewMode;
    private final Object context;

    ViewModeAction(SplitPane owner, boolean secondary, ViewMode viewMode, Object context) {
        super(owner, "view.mode");
        this.owner = owner;
        this.secondary = secondary;
        this.viewMode = viewMode;
        this.context = context;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
