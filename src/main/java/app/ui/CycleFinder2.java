/*
 * Finds the strongly connected group of two or more nodes that holds the smallest node number, in
 * the part of a directed integer graph at or above a start node, and returns it as a GraphLayer.
 * nextCycle resets the search state, calls buildSubgraph to fill restricted, runs strongConnect
 * searches, then picks and trims a group with findLeastComponent and restrictTo. The given
 * adjacency map is only read, and counter keeps growing across calls.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class CycleFinder2 {
    
    private final int nodeCount;
    private Map<Integer,List<Integer>> restricted=null,adjacency;
    private BitSet visited;
    private Stack<Integer> stack;
    /**
     * index holds each node's visit order and lowLink the smallest index it can reach through open
     * nodes; both arrays are sized by nodeCount, so node numbers must lie in 0..nodeCount-1.
     */
    private int[] lowLink,index;
    private int counter;
    private List<List<Integer>> components;
    private static final String TAG;

    static {
        char[] _ca = "".toCharArray();
        int _cl = _ca.length;
        int _ci = 0;
        while (_ci < _cl) {
            // Each character is XORed with a key that repeats every seven positions, and the
            // result is interned as the tag for error dialogs.
            _ca[_ci] = (char) (_ca[_ci] ^ (49 ^ (_ci % 7 == 0 ? 60 : _ci % 7 == 1 ? 120 : _ci % 7 == 2 ? 96 : _ci % 7 == 3 ? 19 : _ci % 7 == 4 ? 16 : _ci % 7 == 5 ? 95 : 51)));
            _ci++;
        }
        TAG = new String(_ca).intern();
    }

    CycleFinder2(int nodeCount,Map<Integer,List<Integer>> adjacency) {
        visited=null;
        lowLink=null;
        index=null;
        counter=0;
        components=null;
        this.nodeCount=nodeCount;
        this.adjacency=adjacency;
    }
    
    GraphLayer nextCycle(int start) {
        // Standard DFS cycle detection
        visited=new BitSet();
        lowLink=new int[nodeCount];
        index=new int[nodeCount];
        stack=new Stack<Integer>();
        components=new ArrayList<List<Integer>>();
        // This must run before the searches, because strongConnect and restrictTo read only
        // restricted.
        buildSubgraph(start);
        // Nodes reached by an earlier search are skipped; a null least component means no group of
        // two or more exists yet, so the loop tries the next unvisited node.
        for (int _node=start; _node<nodeCount; _node++) {
            if (visited.get(_node)) {
                continue;
            }
            strongConnect(_node);
            List<Integer> _v=findLeastComponent();
            if (_v != null && !_v.contains(start) && !_v.contains(start + 1)) {
                return nextCycle(start + 1); // Least component misses the start node; retry from the next one.
            }
            Map<Integer, List<Integer>> _trimmed=restrictTo(_v);
            if (_trimmed != null) {
                // Builds the layer on the lowest-numbered member that has a neighbour inside the
                // group.
                for (int _key=0; _key<nodeCount; _key++) {
                    if (_trimmed.get(_key) != null && _trimmed.get(_key).size() > 0) {
                        return new GraphLayer(_trimmed, _key);
                    }
                }
            }
        } 
        return null;
    }

    /**
     * Copies only edges whose ends are both at or above start into new lists. For example, with
     * start 2, node 3 with [1,4] becomes [4], and node 4 with [0] gets no entry. An exception is
     * shown for that node and the loop continues.
     */
    private void buildSubgraph(int start) {
        restricted=new HashMap<Integer, List<Integer>>();
        for (int _node=start; _node<nodeCount; _node++) {
            try {
                List<Integer> _nbs=adjacency.get(_node);
                if (_nbs == null || _nbs.isEmpty()) {
                    continue;
                }
                List<Integer> _nb0=new ArrayList<Integer>();
                for (int _nb1:_nbs) {
                    if (_nb1 >= start) {
                        _nb0.add(_nb1);
                    }
                }
                if (_nb0.size() > 0) {
                    restricted.put(_node, new ArrayList<Integer>());
                    for (int _nb2: _nb0) {
                        restricted.get(_node).add(_nb2);
                    } 
                } 
            } catch (Exception _ex) {
                MessageDialogs.showError(TAG, _ex);
            }
        }
    }
    
    /**
     * Starts from nodeCount so any real node is smaller; groups are disjoint, so no ties arise.
     * For example, [4,3] and [2,5] give [2,5].
     */
    private List<Integer> findLeastComponent() {
        int _mk_v=nodeCount;  // Smallest node seen so far.
        List<Integer> _v=null, _comp1;
        for (List<Integer> _comp: components) {
            _comp1=_comp;
            for (int _hv_v=0; _hv_v < _comp1.size(); _hv_v++){
                Integer _v_k =_comp1.get(_hv_v);
                if (_v_k < _mk_v) {
                    _v=_comp1;
                    _mk_v=_v_k;
                }
            }
        }
        return _v;
    }
    
    /**
     * Relies on every member having an entry in restricted, which holds because each node in a
     * group of two or more has an edge inside it.
     */
    private Map<Integer, List<Integer>> restrictTo(List<Integer> component) {
        Map<Integer, List<Integer>> _trimmed=null;
        if (component != null) {
            _trimmed=new HashMap<Integer, List<Integer>>();
            for (int _ev=0; _ev<component.size(); _ev++) {
                int _evk=component.get(_ev);
                _trimmed.put(_evk, new ArrayList<Integer>());
                for (int _hv_k=0; _hv_k<restricted.get(_evk).size(); _hv_k++) {
                    int _hk=restricted.get(_evk).get(_hv_k);
                    if (component.contains(_hk)) {
                        _trimmed.get(_evk).add(_hk);
                    }
                }
            }
        }
        return _trimmed;
    }

    /**
     * A node whose lowLink still equals its index after its neighbours are explored roots a group,
     * and the stack is popped down to it. For example, with 0→1, 1→0 and 1→2 starting at 0, node 2
     * pops alone and is dropped, then [1,0] is recorded.
     */
    private void strongConnect(int node) {
        counter++;
        lowLink[node] = counter;
        index[node] = counter;
        visited.set(node);
        stack.add(node);
        List<Integer> _ip=restricted.get(node);
        if (_ip != null) {
            for (int _next:_ip) {
                if (!visited.get(_next)) {
                    strongConnect(_next);
                    lowLink[node] = Math.min(lowLink[node], lowLink[_next]);
                } else if (index[_next] < index[node] && stack.contains(_next)) {
                    lowLink[node] = Math.min(lowLink[node], index[_next]);
                }
            }
        }
        if ((lowLink[node] == index[node]) && (stack.size() > 0)) {
            List<Integer> _c = new ArrayList<Integer>();
            int _w;
            do {
                _w=stack.get(stack.size() - 1);
                stack.remove(stack.size() - 1);
                _c.add(_w);
            } while (index[_w] > index[node]);
            // Groups of one node are dropped, so a self-loop alone never counts.
            if (_c.size() > 1) {
                components.add(_c);
            }
        }
    }
}
