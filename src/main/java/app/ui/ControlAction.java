package app.ui;

/** Brings the main window forward to show the controls. */
class ControlAction extends WindowAction {

    ControlAction(SplitPane owner) {
        super(owner, "controls");
    }
}
