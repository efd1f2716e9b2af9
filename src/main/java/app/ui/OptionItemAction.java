package app.ui;

/** Brings the main window forward for one option. */
class OptionItemAction extends WindowAction {
    private final String option;

    OptionItemAction(SplitPane owner, String option) {
        super(owner, "option");
        this.option = option;
    }
}
