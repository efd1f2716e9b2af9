/*
 * Precomputes direct and transitive link relations between all registry items. The constructor
 * tests every ordered pair of items for a link, and addEdge records the direct in and out counts
 * and spreads the link's endpoints through the item graph. The count, set and classify queries
 * then read these maps, and any item never touched returns zero, an empty set or an empty label.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReachabilityIndex {

    /**
     * Per item, slot 0 holds the link sources that reach it and slot 1 holds the link targets
     * reachable from it.
     */
    private final Map<Item2, Set<Item2>[]> neighborSets = new HashMap<>();
    /**
     * Per item, slot 0 counts incoming direct links and slot 1 outgoing ones.
     */
    private final Map<Item2, int[]> edgeCounts = new HashMap<>();

    private static final String[] LABELS;

    static {
        // Unpacks length-prefixed, XOR-masked strings from two packed segments.
        String[] _sa = new String[5];
        int _n = 0;
        String[] _packed = {"", ""};
        int[] _firstLen = {3, 5};
        int[] _key = {5, 107};
        // Each of the two segments has its own first length and key, and the strings from both are
        // appended in order, so label indices follow segment order.
        for (int _part = 0; _part < _packed.length; _part++) {
            String _s = _packed[_part];
            int _pos = 0;
            int _len = _firstLen[_part];
            while (true) {
                if (_s.isEmpty()) break;
                char[] _ca = _s.substring(_pos, _pos + _len).toCharArray();
                for (int _ci = 0; _ci < _ca.length; _ci++) {
                    _ca[_ci] = (char) (_ca[_ci] ^ (_key[_part] ^ (_ci % 7 == 0 ? 42
                            : _ci % 7 == 1 ? 31 : _ci % 7 == 2 ? 7 : _ci % 7 == 3 ? 13
                            : _ci % 7 == 4 ? 29 : _ci % 7 == 5 ? 60 : 45)));
                }
                _sa[_n++] = new String(_ca).intern();
                _pos += _len;
                if (_pos >= _s.length()) {
                    break;
                }
                _len = _s.charAt(_pos);
                _pos++;
            }
        }
        LABELS = _sa;
    }

    /**
     * Self-pairs are included. A link returned for more than one pair is passed to addEdge, and
     * counted, each time.
     */
    ReachabilityIndex(AppContext context) {
        List<Item2> _nodes = context.getPageRegistry().getAllItems();
        for (Item2 _n1 : _nodes) {
            Iterator<Item2> _iterator = _nodes.iterator();
            while (_iterator.hasNext()) {
                Item2 _n2 = _iterator.next();
                NodeRef _link = _n1.findLink(_n2);
                if (_link != null) {
                    addEdge(_link);
                }
            }
        }
    }

    public int successorCount(Item2 node) {
        Set<Item2>[] _ir = neighborSets.get(node);
        if (_ir == null) {
            return 0;
        }
        return _ir[1].size();
    }

    public int predecessorCount(Item2 node) {
        Set<Item2>[] _ir = neighborSets.get(node);
        if (_ir == null) {
            return 0;
        }
        return _ir[0].size();
    }

    public Set<Item2> successors(Item2 node) {
        Set<Item2>[] _ir = neighborSets.get(node);
        // The live internal set is returned, so changes made by the caller alter the index.
        return _ir == null ? Collections.emptySet() : _ir[1];
    }

    public Set<Item2> predecessors(Item2 node) {
        Set<Item2>[] _ir = neighborSets.get(node);
        return _ir == null ? Collections.emptySet() : _ir[0];
    }

    private void addEdge(NodeRef link) {
        Item2 _p1 = link.getFirst();
        Item2 _t1 = link.getSecond();
        // Record _p1 in slot 0 of _t1 and of every node reached through outgoing links.
        propagateForward(_t1, _p1);
        // Record _t1 in slot 1 of _p1 and of every node reached through incoming links.
        propagateBackward(_p1, _t1);
        // Every entry receives at least one increment when it is created, so a stored count pair
        // is never both zero.
        int[] _firstCounts = edgeCounts.computeIfAbsent(_p1, k -> new int[2]);
        int[] _secondCounts = edgeCounts.computeIfAbsent(_t1, k -> new int[2]);
        _firstCounts[1]++;
        _secondCounts[0]++;
    }

    /**
     * The walk follows the item's own outgoing links. A walk stops wherever the value is already
     * present, which ends it on cycles and avoids repeating work. Root items are never entered
     * beyond the starting node.
     */
    private void propagateForward(Item2 node, Item2 value) {
        Set<Item2>[] sets = neighborSetsOf(node);
        if (sets[0].add(value)) {
            Map<Item2, NodeRef> _outgoing = node.getOutgoingLinks();
            for (Item2 _n2 : _outgoing.keySet()) {
                if (!_n2.isRoot()) {
                    propagateForward(_n2, value);
                }
            }
        }
    }

    /**
     * This mirrors propagateForward along incoming links into slot 1.
     */
    private void propagateBackward(Item2 node, Item2 value) {
        Set<Item2>[] sets = neighborSetsOf(node);
        if (sets[1].add(value)) {
            Map<Item2, NodeRef> _incoming = node.getIncomingLinks();
            for (Item2 _n2 : _incoming.keySet()) {
                if (!_n2.isRoot()) {
                    propagateBackward(_n2, value);
                }
            }
        }
    }

    /**
     * The two sets are created together on first use, so callers can index both slots without null
     * checks.
     */
    private Set<Item2>[] neighborSetsOf(Item2 node) {
        Set<Item2>[] _r = neighborSets.get(node);
        if (_r == null) {
            _r = new Set[2];
            _r[0] = new HashSet<Item2>();
            _r[1] = new HashSet<Item2>();
            neighborSets.put(node, _r);
        }
        return _r;
    }

    public int inCount(Item2 node) {
        int[] _l = edgeCounts.get(node);
        return _l == null ? 0 : _l[0];
    }

    public int outCount(Item2 node) {
        int[] _l = edgeCounts.get(node);
        return _l == null ? 0 : _l[1];
    }

    /**
     * Return a role label from LABELS based on the in- and out-edge counts.
     */
    public String classify(Item2 node) {
        int[] _r = edgeCounts.get(node);
        if (_r == null) {
            return "";
        }
        int _rx = _r[0];
        int _tx = _r[1];
        if (_rx == 0) {
            return LABELS[1];
        }
        if (_tx == 0) {
            return LABELS[3];
        }
        if (_rx >= 5 && _tx >= 5) {
            return LABELS[0];
        }
        if (_rx >= 5) {
            return LABELS[2];
        }
        if (_tx >= 5) {
            return LABELS[4];
        }
        return "";
    }
}
