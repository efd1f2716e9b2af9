package app.ui;

/** Search menu item of a tree table window that walks with a {@link FilterNavigator}. */
class GoFirstAction extends WalkerAction {
    GoFirstAction(MainWindow3 owner) {
        super(owner, "goFirst");
    }

    @Override
    TreeWalker createWalker(AppContext session) {
        return new FilterNavigator(session);
    }
}
