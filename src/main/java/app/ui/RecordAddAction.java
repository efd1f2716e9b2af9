package app.ui;

/** Brings the main window forward to add a record of one type. */
class RecordAddAction extends WindowAction {
    private final RecordType type;

    RecordAddAction(SplitPane owner, RecordType type) {
        super(owner, "record.add");
        this.type = type;
    }
}
