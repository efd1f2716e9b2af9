/*
 * Logs the command, then runs a verify or a reload of the current project in the background.
 * Nothing runs when there is no project.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Verifies (0) or reloads (1) the project in the background. */
class VerifyAction extends WindowAction {
    private final SplitPane owner;
    private final int kind;

    VerifyAction(SplitPane owner, int kind) {
        super(owner, "verify");
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        if (p == null) {
            return;
        }
        // Kind 0 picks refreshPages, and any other value picks resetAll.
        SplitPane.runInBackgroundFor(owner, kind == 0 ? p::refreshPages : p::resetAll);
    }
}
