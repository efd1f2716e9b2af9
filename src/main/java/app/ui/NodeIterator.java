/*
 * Iterates the nodes of a NodeTree2 in the order of its registry's sorted entries, returning only
 * those the tree's selection model accepts. The constructor copies the sorted entries and
 * prefetches the first match, and each next() returns the prefetched node and looks ahead again.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NodeIterator implements Iterator<ClassNode> {

    final NodeTree2 tree;
    /**
     * A copy of the registry's sorted entries, consumed from the front as advance runs.
     */
    private final List<ClassNode> pending;
    private ClassNode next;

    private NodeIterator(NodeTree2 tree) {
        this.tree = tree;
        this.pending = new ArrayList<>(NodeTree2.treeOf(tree).getOwner().getSortedEntries());
        advance();
    }

    private void advance() {
        Messages[] _n = TypeRegistry.getSharedArrays();
        try {
            search:
            while (true) {
                // Discards entries from the front until one is accepted. When the list is empty,
                // remove(0) throws, and the catch sets next to null, which ends the iteration.
                this.next = pending.remove(0);
                do {
                    if (!(NodeTree2.treeOf(this.tree).accepts(next))) {
                        continue search;
                    }
                } while (_n != null);
                return;
            }
        } catch (Exception ignored) {
            this.next = null;
        }
    }

    @Override
    public boolean hasNext() {
        try {
            return next != null;
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }

    @Override
    public ClassNode next() {
        // After the last node, this returns null instead of throwing.
        ClassNode result = next;
        advance();
        return result;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Entry point used by NodeTree2.iterator; the tag argument is ignored.
     */
    NodeIterator(NodeTree2 tree, IteratorTag tag) {
        this(tree);
    }
}
