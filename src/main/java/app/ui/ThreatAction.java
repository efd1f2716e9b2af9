package app.ui;

/** Brings the main window forward to show the threat items. */
class ThreatAction extends WindowAction {

    ThreatAction(SplitPane owner) {
        super(owner, "threats");
    }
}
