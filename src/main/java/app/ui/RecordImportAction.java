package app.ui;

/** Brings the main window forward to import records of one type. */
class RecordImportAction extends WindowAction {
    private final RecordType type;

    RecordImportAction(SplitPane owner, RecordType type) {
        super(owner, "record.import");
        this.type = type;
    }
}
