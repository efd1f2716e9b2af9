package app.ui;

/** Filters from the main window. */
class FilterAction extends WindowAction {

    FilterAction(SplitPane owner) {
        super(owner, "filter");
    }
}
