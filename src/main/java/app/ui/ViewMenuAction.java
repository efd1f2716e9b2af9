package app.ui;

/** Brings the main window forward from the view menu. */
class ViewMenuAction extends WindowAction {

    ViewMenuAction(SplitPane owner) {
        super(owner, "view");
    }
}
