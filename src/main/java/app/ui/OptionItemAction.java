package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for one option. */
class OptionItemAction extends WindowAction {
    private final SplitPane owner;
    private final String option;

    OptionItemAction(SplitPane owner, String option) {
        super(owner, "option");
        this.owner = owner;
        this.option = option;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
