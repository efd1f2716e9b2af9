/*
 * Bundles two Record references fixed at construction and exposed through read-only getters, with
 * no null checks.
 */
package app.ui;

/**
 * Immutable pair of two records.
 */
public class RecordPair {

    private final Record first;

    private final Record second;

    public RecordPair(Record first, Record second) {
        this.first = first;
        this.second = second;
    }

    public Record getFirst() {
        return first;
    }

    public Record getSecond() {
        return second;
    }
}
