package app.ui;

/** Brings the main window forward for a recent template file. */
class RecentAction extends WindowAction {
    private final String command;

    RecentAction(SplitPane owner, String command) {
        super(owner, "recent");
        this.command = command;
        putValue(ACTION_COMMAND_KEY, command);
    }
}
