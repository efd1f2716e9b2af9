package app.ui;

/**
 * Range of records from one record to another, read from a report configuration.
 */
public class RecordRange {
    private final Record from;
    private final Record to;

    public RecordRange(Record from, Record to) {
        this.from = from;
        this.to = to;
    }

    public Record getFrom() {
        return from;
    }

    public Record getTo() {
        return to;
    }
}
