package app.ui;

/** Search menu item of a tree table window that walks with a {@link NextMatchNavigator}. */
class GoForwardAction extends WalkerAction {
    GoForwardAction(MainWindow3 owner) {
        super(owner, "goForward");
    }

    @Override
    TreeWalker createWalker(AppContext session) {
        return new NextMatchNavigator(session, null);
    }
}
