package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward from the view options. */
class ViewOptionAction extends WindowAction {
    private final SplitPane owner;

    ViewOptionAction(SplitPane owner) {
        super(owner, "view.options");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
