package app.ui;

/** Opens the advanced settings from the main window. */
class AdvancedAction extends WindowAction {

    AdvancedAction(SplitPane owner) {
        super(owner, "advanced");
    }

    AdvancedAction(TreeListFrame owner) {
        super(owner, "advanced");
    }
}
