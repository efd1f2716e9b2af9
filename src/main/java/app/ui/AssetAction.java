/*
 * Logs the triggering event, then shows the open project's nodes under the window title.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Lists the project's asset nodes. */
class AssetAction extends WindowAction {
    private final SplitPane owner;

    AssetAction(SplitPane owner) {
        super(owner, "assets");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        // Without an open project nothing is shown.
        if (p == null) {
            return;
        }
        showItems(SplitPane.getTitle(owner), p.getNodes());
    }
}
