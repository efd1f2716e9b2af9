/*
 * Logs the triggering event, then sets the split pane's project read-only and refreshes the pane;
 * without a project only the log entry happens.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Makes the project read-only. */
class LockAction extends WindowAction {
    private final SplitPane owner;

    LockAction(SplitPane owner) {
        super(owner, "lock");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        p.setReadOnly(true);
        SplitPane.refreshFor(owner);
    }
}
