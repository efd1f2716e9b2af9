package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward from the application menu or status bar. */
class ApplicationAction extends WindowAction {
    private final SplitPane owner;
    private final boolean inMenu;

    ApplicationAction(SplitPane owner, boolean inMenu) {
        super(owner, "application");
        this.owner = owner;
        this.inMenu = inMenu;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
