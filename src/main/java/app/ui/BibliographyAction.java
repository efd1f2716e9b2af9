package app.ui;

/** Brings the main window forward for the bibliography. */
class BibliographyAction extends WindowAction {
    private final boolean primary;

    BibliographyAction(SplitPane owner, boolean primary) {
        super(owner, "bibliography");
        this.primary = primary;
    }
}
