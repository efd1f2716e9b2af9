package app.ui;

/** Brings the main window forward from the view options. */
class ViewOptionAction extends WindowAction {

    ViewOptionAction(SplitPane owner) {
        super(owner, "view.options");
    }
}
