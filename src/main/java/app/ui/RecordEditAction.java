package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to edit a record of one type. */
class RecordEditAction extends WindowAction {
    private final SplitPane owner;
    private final RecordType type;

    RecordEditAction(SplitPane owner, RecordType type) {
        super(owner, "record.edit");
        this.owner = owner;
        this.type = type;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
