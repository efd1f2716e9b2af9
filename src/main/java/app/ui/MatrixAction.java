/*
 * Logs the triggering event at INFO level, then lists the project's tool registry items under the
 * window's title. Without a project it returns after logging.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Lists the project's tool modes. */
class MatrixAction extends WindowAction {
    private final SplitPane owner;

    MatrixAction(SplitPane owner) {
        super(owner, "matrix");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        // Without a project there are no items to list, so nothing is shown.
        if (p == null) {
            return;
        }
        showItems(SplitPane.getTitle(owner), p.getToolRegistry().getItems());
    }
}
