package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward for a template file. */
class TemplateAction extends WindowAction {
    private final SplitPane owner;
    private final String command;

    TemplateAction(SplitPane owner, String command) {
        super(owner, "template");
        this.owner = owner;
        this.command = command;
        putValue(ACTION_COMMAND_KEY, command);
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
