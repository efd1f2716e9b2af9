package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to remove a record of one type. */
class RecordRemoveAction extends WindowAction {
    private final SplitPane owner;
    private final RecordType type;

    RecordRemoveAction(SplitPane owner, RecordType type) {
        super(owner, "record.remove");
        this.owner = owner;
        this.type = type;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
