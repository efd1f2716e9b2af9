package app.ui;

/** Search menu item of a tree table window that walks with a {@link ChildSelectionHelper}. */
class ShowReferencesAction extends WalkerAction {
    ShowReferencesAction(MainWindow3 owner) {
        super(owner, "showReferences");
    }

    @Override
    TreeWalker createWalker(AppContext session) {
        return new ChildSelectionHelper(session, null);
    }
}
