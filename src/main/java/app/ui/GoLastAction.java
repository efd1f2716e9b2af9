package app.ui;

/** Search menu item of a tree table window that walks with a {@link SearchNavigator}. */
class GoLastAction extends WalkerAction {
    GoLastAction(MainWindow3 owner) {
        super(owner, "goLast");
    }

    @Override
    TreeWalker createWalker(AppContext session) {
        return new SearchNavigator(session);
    }
}
