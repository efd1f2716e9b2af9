/*
 * Menu action that logs its event, then opens the summary dialog of the SplitPane's current
 * project over the pane's frame; with no project it does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Shows the project's summary dialog. */
class PropertiesAction extends WindowAction {
    private final SplitPane owner;

    PropertiesAction(SplitPane owner) {
        super(owner, "properties");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        p.showSummaryDialog(SplitPane.getFrame(owner));
    }
}
