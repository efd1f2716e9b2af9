package app.ui;

class PendingChange {
    
    Context2 first;
    Context2 second;
    int kind;
    
    private PendingChange(int kind, Context2 first, Context2 second) {
        this.kind = kind;
        this.first  = first;
        this.second = second;
    }
    
    static PendingChange replace(Context2 from, Context2 to) {
        return new PendingChange(0, from, to);
    }
    
    static PendingChange delete(Context2 item) {
        return new PendingChange(1, item, null);
    }
    
    static PendingChange reverse(Context2 item, Context2 inverse) {
        return new PendingChange(2, item, inverse);
    }
}
