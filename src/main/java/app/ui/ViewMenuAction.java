package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward from the view menu. */
class ViewMenuAction extends WindowAction {
    private final SplitPane owner;

    ViewMenuAction(SplitPane owner) {
        super(owner, "view");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
