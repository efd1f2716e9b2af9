package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to add a record of one type. */
class RecordAddAction extends WindowAction {
    private final SplitPane owner;
    private final RecordType type;

    RecordAddAction(SplitPane owner, RecordType type) {
        super(owner, "record.add");
        this.owner = owner;
        this.type = type;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
