/*
 * Logs the triggering event, then shows the current project's menu-builder items under the pane's
 * title; with no project open it stops after logging.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Lists the project's network layers. */
class NetworkAction extends WindowAction {
    private final SplitPane owner;

    NetworkAction(SplitPane owner) {
        super(owner, "networks");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        showItems(SplitPane.getTitle(owner), p.getMenuBuilder().getItems());
    }
}
