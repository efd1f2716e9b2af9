/*
 * Logs the triggering event, then, when the split pane has a project, shows every item of its page
 * registry under the pane's title.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Lists the project's pages with their dependencies. */
class DependencyAction extends WindowAction {
    private final SplitPane owner;

    DependencyAction(SplitPane owner) {
        super(owner, "dependencies");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        showItems(SplitPane.getTitle(owner), p.getPageRegistry().getAllItems());
    }
}
