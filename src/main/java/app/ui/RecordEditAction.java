package app.ui;

/** Brings the main window forward to edit a record of one type. */
class RecordEditAction extends WindowAction {
    private final RecordType type;

    RecordEditAction(SplitPane owner, RecordType type) {
        super(owner, "record.edit");
        this.type = type;
    }
}
