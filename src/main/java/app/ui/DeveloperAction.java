package app.ui;

/** Brings the main window forward for developer tools. */
class DeveloperAction extends WindowAction {
    private final Object context;

    DeveloperAction(SplitPane owner, Object context) {
        super(owner, "developer");
        this.context = context;
    }
}
