package app.ui;

/** Search menu item of a tree table window that walks with a {@link TreeSelectionSecondary}. */
class ShowUsagesAction extends WalkerAction {
    ShowUsagesAction(MainWindow3 owner) {
        super(owner, "showUsages");
    }

    @Override
    TreeWalker createWalker(AppContext session) {
        return new TreeSelectionSecondary(session);
    }
}
