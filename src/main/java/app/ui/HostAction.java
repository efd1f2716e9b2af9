/*
 * Logs the triggering event at INFO level, then takes the SplitPane's project and passes the items
 * of its edit history, with the window title, to showItems from WindowAction.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Lists the project's hosts (its edit history tags). */
class HostAction extends WindowAction {
    private final SplitPane owner;

    HostAction(SplitPane owner) {
        super(owner, "hosts");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        // With no project open, nothing is shown.
        if (p == null) {
            return;
        }
        showItems(SplitPane.getTitle(owner), p.getEditHistory().getItems());
    }
}
