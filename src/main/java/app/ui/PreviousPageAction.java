package app.ui;

/** Shows the view before the current one in a chart window. */
class PreviousPageAction extends PageAction {

    PreviousPageAction(DisposableHostA owner) {
        super(owner, "previousPage");
    }

    @Override
    int targetPage(int current, int count) {
        return current - 1;
    }
}
