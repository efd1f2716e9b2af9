/*
 * Logs the triggering event at INFO level and then runs a new HelpAction built with the SplitPane,
 * so the help topic comes from the SplitPane's class name and no section is given.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Opens the main window's help page. */
class HelpMenuAction extends WindowAction {
    private final SplitPane owner;

    HelpMenuAction(SplitPane owner) {
        super(owner, "help");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        new HelpAction(owner).actionPerformed(event);
    }
}
