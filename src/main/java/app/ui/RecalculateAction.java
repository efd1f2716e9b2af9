/*
 * Menu action that logs its event and, if the SplitPane has a project, hands the project's
 * refreshPages to SplitPane.runInBackgroundFor.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Recomputes the project's pages in the background. */
class RecalculateAction extends WindowAction {
    private final SplitPane owner;

    RecalculateAction(SplitPane owner) {
        super(owner, "recalculate");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        SplitPane.runInBackgroundFor(owner, p::refreshPages);
    }
}
