package app.ui;

/** Shows the last view of a chart window. */
class LastPageAction extends PageAction {

    LastPageAction(DisposableHostA owner) {
        super(owner, "lastPage");
    }

    @Override
    int targetPage(int current, int count) {
        return count - 1;
    }
}
