package app.ui;

/** Shows the first view of a chart window. */
class FirstPageAction extends PageAction {

    FirstPageAction(DisposableHostA owner) {
        super(owner, "firstPage");
    }

    @Override
    int targetPage(int current, int count) {
        return 0;
    }
}
