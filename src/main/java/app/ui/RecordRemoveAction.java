package app.ui;

/** Brings the main window forward to remove a record of one type. */
class RecordRemoveAction extends WindowAction {
    private final RecordType type;

    RecordRemoveAction(SplitPane owner, RecordType type) {
        super(owner, "record.remove");
        this.type = type;
    }
}
