package app.ui;

/** Shows details from the main window. */
class DetailAction extends WindowAction {

    DetailAction(SplitPane owner) {
        super(owner, "detail");
    }
}
