/*
 * Each node pairs one item with the next node, and contains walks the nodes recursively, comparing
 * with equals.
 */
package app.ui;

/**
 * Linked list of items.
 */
public class Chain {

    private Item2 item;
    private Chain next;

    public Chain() {
    }

    public Chain(Item2 item, Chain next) {
        this.item = item;
        this.next = next;
    }

    public boolean contains(Item2 other) {
        // A node whose item is null ends the search with false even if later nodes hold a match.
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
