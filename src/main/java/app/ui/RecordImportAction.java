package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to import records of one type. */
class RecordImportAction extends WindowAction {
    private final SplitPane owner;
    private final RecordType type;

    RecordImportAction(SplitPane owner, RecordType type) {
        super(owner, "record.import");
        this.owner = owner;
        this.type = type;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
