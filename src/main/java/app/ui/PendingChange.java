/*
 * One queued editor change: a kind code with one or two records, built only through the factories:
 * 0 replace, 1 delete with no second record, 2 reverse.
 */
package app.ui;

class PendingChange {
    
    Record first;
    Record second;
    int kind;
    
    private PendingChange(int kind, Record first, Record second) {
        this.kind = kind;
        this.first  = first;
        this.second = second;
    }
    
    static PendingChange replace(Record from, Record to) {
        return new PendingChange(0, from, to);
    }
    
    static PendingChange delete(Record item) {
        return new PendingChange(1, item, null);
    }
    
    static PendingChange reverse(Record item, Record inverse) {
        return new PendingChange(2, item, inverse);
    }
}
