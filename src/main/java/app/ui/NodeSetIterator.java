package app.ui;

import java.util.Iterator;

class NodeSetIterator implements Iterator<Node4> {
	final NodeSet owner;
    private int index;
    private int next;
    
    /**
     * Constructor.
     * @param owner The <code>NodeSet</code> that this instance is 
     * iterating for. 
     */
    NodeSetIterator(NodeSet owner) {
        this.owner = owner;
        this.index = -1;
        this.next = -1;
        advance();
    }

    public boolean hasNext() {
        return (next >= 0);
    }

    public Node4 next() {
        if (next < 0)
            return null;
        this.index = this.next;
        advance();
        return NodeSet.nodesOf(owner)[index];
    }

    public void remove() {
        if (index >= 0)
            NodeSet.removedOf(owner).set(index);
        // Only marks the node as removed in the owning set.
    }
    
    // Advance to the next index not marked as removed, or -1 if none.
    private void advance() {
    	next = index + 1;
        while (next < NodeSet.nodesOf(owner).length && NodeSet.removedOf(owner).get(next))
            next++;
        if (next >= NodeSet.nodesOf(owner).length)
            next = -1;
    }
}
