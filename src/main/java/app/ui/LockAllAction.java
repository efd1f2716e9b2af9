/*
 * Logs the event, then sets the project read-only and also marks it changed before refreshing the
 * pane; without a project only the log entry is written.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Makes the project read-only and marks it changed. */
class LockAllAction extends WindowAction {
    private final SplitPane owner;

    LockAllAction(SplitPane owner) {
        super(owner, "lock.all");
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
        p.markDirty();
        SplitPane.refreshFor(owner);
    }
}
