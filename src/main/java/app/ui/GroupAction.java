/*
 * Logs the triggering event, then lists the group nodes of the pane's project under the pane's
 * title; with no project open it stops after logging.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Lists the project's group nodes. */
class GroupAction extends WindowAction {
    private final SplitPane owner;

    GroupAction(SplitPane owner) {
        super(owner, "groups");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        showItems(SplitPane.getTitle(owner), p.getGroupNodes());
    }
}
