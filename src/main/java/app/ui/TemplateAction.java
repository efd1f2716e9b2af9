package app.ui;

/** Brings the main window forward for a template file. */
class TemplateAction extends WindowAction {
    private final String command;

    TemplateAction(SplitPane owner, String command) {
        super(owner, "template");
        this.command = command;
        putValue(ACTION_COMMAND_KEY, command);
    }
}
