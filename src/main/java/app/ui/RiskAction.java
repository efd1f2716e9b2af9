package app.ui;

/** Brings the main window forward to show the risk items. */
class RiskAction extends WindowAction {

    RiskAction(SplitPane owner) {
        super(owner, "risk");
    }
}
