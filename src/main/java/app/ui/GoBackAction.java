package app.ui;

/** Search menu item of a tree table window that walks with a {@link SecondChildNavigator}. */
class GoBackAction extends WalkerAction {
    GoBackAction(MainWindow3 owner) {
        super(owner, "goBack");
    }

    @Override
    TreeWalker createWalker(AppContext session) {
        return new SecondChildNavigator();
    }
}
