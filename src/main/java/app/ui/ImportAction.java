package app.ui;

/** Imports into the project from the main window. */
class ImportAction extends WindowAction {

    ImportAction(SplitPane owner) {
        super(owner, "import");
    }
}
