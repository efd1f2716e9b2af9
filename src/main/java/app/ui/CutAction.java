package app.ui;

/** Brings the main window forward for cutting. */
class CutAction extends WindowAction {

    CutAction(SplitPane owner) {
        super(owner, "cut");
    }
}
