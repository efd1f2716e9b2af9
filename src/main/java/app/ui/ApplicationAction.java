package app.ui;

/** Brings the main window forward from the application menu or status bar. */
class ApplicationAction extends WindowAction {
    private final boolean inMenu;

    ApplicationAction(SplitPane owner, boolean inMenu) {
        super(owner, "application");
        this.inMenu = inMenu;
    }
}
