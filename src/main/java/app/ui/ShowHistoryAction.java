package app.ui;

/** Search menu item of a tree table window that walks with a {@link ComparisonNavigator}. */
class ShowHistoryAction extends WalkerAction {
    ShowHistoryAction(MainWindow3 owner) {
        super(owner, "showHistory");
    }

    @Override
    TreeWalker createWalker(AppContext session) {
        return new ComparisonNavigator(MainWindow3.getFrame(owner), session);
    }
}
