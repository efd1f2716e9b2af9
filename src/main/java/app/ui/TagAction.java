package app.ui;

/** Tags from the main window. */
class TagAction extends WindowAction {

    TagAction(SplitPane owner) {
        super(owner, "tag");
    }
}
