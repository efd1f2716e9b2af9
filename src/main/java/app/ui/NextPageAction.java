package app.ui;

/** Shows the view after the current one in a chart window. */
class NextPageAction extends PageAction {

    NextPageAction(DisposableHostA owner) {
        super(owner, "nextPage");
    }

    @Override
    int targetPage(int current, int count) {
        return current + 1;
    }
}
