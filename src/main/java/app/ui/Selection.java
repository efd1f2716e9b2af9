package app.ui;

/**
 * What a click on a column header of a table panel picks: when the selection takes one click, the clicked column's
 * record goes to the handler.
 */
class Selection {

    /** Receives the record of a picked column. */
    interface Handler {
        void handle(Record column);
    }

    private final int clickCount;
    private final Handler handler;

    Selection(int clickCount, Handler handler) {
        this.clickCount = clickCount;
        this.handler = handler;
    }

    int getClickCount() {
        return clickCount;
    }

    Handler getHandler() {
        return handler;
    }
}
