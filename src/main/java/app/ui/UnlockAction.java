/*
 * Action on a split pane that logs the triggering event, clears the read-only flag of the pane's
 * project and refreshes the pane. With no project, it only logs.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Makes the project editable again. */
class UnlockAction extends WindowAction {
    private final SplitPane owner;

    UnlockAction(SplitPane owner) {
        super(owner, "unlock");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        p.setReadOnly(false);
        SplitPane.refreshFor(owner);
    }
}
