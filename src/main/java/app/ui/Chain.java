package app.ui;

/**
 * Linked list of items.
 */
public class Chain {

    private Node3 item;
    private Chain next;

    public Chain() {
    }

    public Chain(Node3 item, Chain next) {
        this.item = item;
        this.next = next;
    }

    public boolean contains(Node3 other) {
        if (item == null) {
            return false;
        }
        if (item.equals(other) ) {
            return true;
        }
        if (next == null) {
            return false;
        }
        return next.contains(other);
    }

}
