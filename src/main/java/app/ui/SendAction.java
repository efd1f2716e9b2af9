package app.ui;

/** Brings the main window forward for sending. */
class SendAction extends WindowAction {

    SendAction(SplitPane owner) {
        super(owner, "send");
    }
}
