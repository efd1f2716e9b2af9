package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A fixed array of nodes with a removal mask; filters mark nodes as removed rather than copying.
 */
public class NodeSet implements Iterable<Node4> {
	public static final NodeSet EMPTY = new EmptyNodeSet();	
    private Node4[] nodes;
    private final BitSet removed;
    private final Map<Node4, Integer> indexOf = new HashMap<>();

    /**
     * Backed by a known array of containers.
     *
     * @param list The backing array.
     */
    public NodeSet(Node4[] list) {
        this.nodes = list;
        this.removed = new BitSet(list.length);
        rebuildIndex();
    }

    /**
     * Shares the source's node array but copies its removal mask.
     */
    public NodeSet(NodeSet src) {
        this.nodes = src.nodes;
        this.removed = (BitSet)src.removed.clone();
        rebuildIndex();
    }

    public NodeSet(Collection<Node4> nodes) {
        this.nodes = new Node4[nodes.size()];
        nodes.toArray(this.nodes);
        this.removed = new BitSet(this.nodes.length);
        rebuildIndex();
    }

    /**
     * Built by combining the nodes of all the supplied sources into ourself, none removed.
     * @param set The project whose command binder is prepared first.
     * @param nodes Sources whose nodes are combined.
     */
    public static NodeSet unionOf(AppContext set, NodeSource... nodes) {
        set.getCommandBinder().prepare();
        List<Node4> things = new ArrayList<>();
        for (NodeSource n: nodes) {
            things.addAll(n.buildGraphs());
        }
        return new NodeSet(things);
    }

    /**
     * Replaces the contents with a single node, none removed.
     * @param one The only node.
     */
    public void reset(Node4 one) {
        this.nodes = new Node4[] { one };
        removed.clear();
        rebuildIndex();
    }

    public void add(Node4 node) {
        Integer index = indexOf.get(node);
        if (index != null) {
            removed.clear(index);
            return;
        }
        Node4[] grown = new Node4[nodes.length + 1];
        System.arraycopy(nodes, 0, grown, 0, nodes.length);
        grown[nodes.length] = node;
        this.nodes = grown;
        indexOf.put(node, nodes.length - 1);
    }

    /**
     * Whenever we make significant changes to our nodes we also need to relink this
     * lookup table.
     */
    private void rebuildIndex() {
        indexOf.clear();
        for (int i = 0; i < nodes.length; i++) {
            indexOf.put(nodes[i], i);
        }
    }

    /** Iterates over the nodes not marked as removed. */
    public Iterator<Node4> iterator() {
        return new NodeSetIterator(this);
    }

    /**
     * @return Number of nodes not marked as removed.
     */
    public int countRemaining() {
        return nodes.length - removed.cardinality();
    }

    public String toString() {
        return String.valueOf(countRemaining());
    }

    /**
     * @return True if every node is flagged as removed.
     */
    public boolean allExcluded() {
        return nodes.length <= removed.cardinality();
    }

    /**
     * Marks the given node as removed.
     *
     * @param match The node to mark; must belong to this set.
     */
    public void exclude(Node4 match) {
        Integer position = indexOf.get(match);
        removed.set(position);
    }

    private boolean matchesRole(Node4 res, Asset match) {
        return (res.getRole() == match);
    }
    private boolean matchesAnyRole(Node4 res, Collection<Asset> matched) {
    	for (Asset match: matched)
	        if (this.matchesRole(res, match))
	        	return true;
        return false;
    }
    
    private boolean matchesLayer(Node4 res, Item2 match) {
        return (res.getLayer() == match);
    }
    private boolean matchesAnyLayer(Node4 res, Collection<Item2> matched) {
    	for (Item2 match: matched)
	        if (this.matchesLayer(res, match))
	        	return true;
        return false;
    }
    private boolean matchesKind(Node4 res, GroupNode match) {
        return (res.getLayer().getDefinition() == match);
    }
    private boolean matchesAnyKind(Node4 res, Collection<GroupNode> matched) {
        for (GroupNode match: matched) {
            if (matchesKind(res, match))
            	return true;
        }
        return false;
    }

    /**
     * Removes any nodes whose layer definition is not the supplied one.
     * @param matched The definition to retain; null leaves the set unchanged.
     */    
    public NodeSet filterByKind(GroupNode matched) {
    	// We intentionally search the underlying array and add to our removed BitSet.
        // We intentionally do not iterate.
        if (matched == null)
        	return this;
        for (int i = 0; i < nodes.length; i++) {
            if (!removed.get(i) && !matchesKind(nodes[i], matched))
                removed.set(i);
        }
        return this;
    }
    
    /**
     * Removes any nodes whose layer is not in the supplied collection.
     * @param matched The layers which we shall continue to include, be retained.
     */
    public void excludeLayers(Collection<Item2> matched) {
        // We intentionally search the underlying array and add to our removed BitSet.
        // We intentionally do not iterate.
    	if (matched == null)
    		return;
        for (int i = 0; i < nodes.length; i++) {
            if (!removed.get(i) && !matchesAnyLayer(nodes[i], matched))
                removed.set(i);
        }
    }
    /**
     * Removes any nodes whose layer definition is not in the supplied collection.
     * @param matched The definitions which we shall continue to include, be retained.
     */
    public void excludeKinds(Collection<GroupNode> matched) {
        // We intentionally search the underlying array and add to our removed BitSet.
        // We intentionally do not iterate.
    	if (matched == null)
        	return;
        for (int i = 0; i < nodes.length; i++) {
            if (!removed.get(i) && !matchesAnyKind(nodes[i], matched))
                removed.set(i);
        }
    }
    /**
     * Removed nodes which are not category groups in the supplied collection.
     * @param matched The categories which are to be retained.
     * */
    public void excludeGroups(Collection<Column> matched) {
        // We intentionally search the underlying array and add to our removed BitSet.
        // We intentionally do not iterate.
    	if (matched == null || matched.isEmpty())
    		return;
        BitSet groups = new BitSet();	// Group indices to keep.
        for (Column n: matched) {
        	groups.set(n.getIndex());
        }
        for (int i = 0; i < nodes.length; i++) {
            if (!removed.get(i) && !groups.get(nodes[i].getGroup().getIndex()))
                removed.set(i);
        }
    }
    /**
     * Removed nodes whose role is not in the supplied collection.
     * @param matched The roles which are to be retained.
     * */
    public void excludeRoles(Collection<Asset> matched) {
        // We intentionally search the underlying array and add to our removed BitSet.
        // We intentionally do not iterate.
    	if (matched == null)
    		return;
        for (int i = 0; i < nodes.length; i++) {
            if (!removed.get(i) && !matchesAnyRole(nodes[i], matched))
                removed.set(i);
        }
    }

    /**
     * Inspect what presently has not been removed and build a set of all the layer definitions found.
     * @return Definitions of the layers of the remaining nodes, unordered.
     */
    public Set<GroupNode> collectKinds() {
        Set<GroupNode> definitions = new HashSet<>();
        for (int i = 0; i < nodes.length; i++) {
            if (!removed.get(i))
                definitions.add(nodes[i].getLayer().getDefinition());
        }
        return definitions;
    }

    /** Gives NodeSetIterator access to the backing array. */
    static Node4[] nodesOf(NodeSet set) {
        return set.nodes;
    }

    /** Gives NodeSetIterator access to the removal mask. */
    static BitSet removedOf(NodeSet set) {
        return set.removed;
    }
}
