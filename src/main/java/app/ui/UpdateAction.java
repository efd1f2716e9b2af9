/*
 * Action on a split pane that logs its event and, when a project is open, hands the cache clearing
 * and page refresh to the pane's background runner.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Clears the project's caches and reloads its pages in the background. */
class UpdateAction extends WindowAction {
    private final SplitPane owner;

    UpdateAction(SplitPane owner) {
        super(owner, "update");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        // Both steps run inside one task, with the caches cleared before the pages are refreshed.
        SplitPane.runInBackgroundFor(owner, () -> {
            p.clearCaches();
            p.refreshPages();
        });
    }
}
