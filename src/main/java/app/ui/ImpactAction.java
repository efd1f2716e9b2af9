package app.ui;

/** Brings the main window forward to show the impact items. */
class ImpactAction extends WindowAction {

    ImpactAction(SplitPane owner) {
        super(owner, "impact");
    }
}
