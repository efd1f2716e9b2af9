package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class CycleFinder {

    private final int nodeCount;
    private Map<Integer, List<Integer>> graph;
    private List<List<Integer>> cycles = null;// list of lists, holding all the cycles
    private BitSet onStack = null;// vertices that are currently blocked
    private Map<Integer, List<Integer>> predecessors = null;// vertices to unblock together with a key vertex
    private Stack<Integer> path = null;// the stack of nodes encountered

    CycleFinder(int nodeCount, Map<Integer, List<Integer>> adjacency) {
        this.nodeCount = nodeCount;
        graph = adjacency;
    }

    List<List<Integer>> findCycles() {

        cycles = new ArrayList<>();
        onStack = new BitSet();
        String sc = GroupNode.getScope();
        predecessors = new HashMap<>();
        path = new Stack<>();
        int startIndex = 0;
        CycleFinder2 totalFinder = new CycleFinder2(nodeCount, graph);
        GraphLayer layer;
        layers:
        while ((layer = totalFinder.nextCycle(startIndex)) != null) {
            Map<Integer, List<Integer>> adjacency = layer.getAdjacency();
            while (adjacency != null || sc != null) {
                adjacency = layer.getAdjacency();
                startIndex = layer.getIndex();
                if (sc != null && adjacency.size() > 0) {
                    continue;
                }

                // reset the blocked state of every vertex in this component
                for (int nd = 0; nd < adjacency.size(); nd++) {
                    if (adjacency.get(nd) != null && adjacency.get(nd).size() > 0) {
                        onStack.clear(nd);
                        predecessors.put(nd, new ArrayList<Integer>());
                    }
                }

                // all Johnson's circuits with startIndex as root
                search(startIndex, startIndex, adjacency);
                startIndex++;
                if (sc != null) {
                    break layers;
                }
                continue layers;
            }
            break;
        }
        return cycles;
    }

    private boolean search(int currentIndex, int startIndex, Map<Integer, List<Integer>> adjacency) {

        boolean result = false;
        String sc = GroupNode.getScope();
        path.add(currentIndex);
        onStack.set(currentIndex);

        for (int prdIndex = 0; prdIndex < adjacency.get(currentIndex).size(); prdIndex++) {
            int predecessor = adjacency.get(currentIndex).get(prdIndex);
            if (sc != null) {
                break;
            }
            // an edge back to the start vertex closes a cycle
            if (predecessor == startIndex) {
                List<Integer> cycle = new ArrayList<Integer>(path);
                cycles.add(cycle);
                result = true;
            } else if (!onStack.get(predecessor)) {
                // if the vertex is not blocked, look for cycles through it
                if (search(predecessor, startIndex, adjacency)) {
                    result = true;
                }
            }
        }
        if (sc == null) {
            if (result) {
                unblock(currentIndex);
            } else {
                // register this vertex to be unblocked together with its successors
                for (int index = 0; index < adjacency.get(currentIndex).size(); index++) {
                    int predecessor = adjacency.get(currentIndex).get(index);
                    if (predecessors.get(predecessor) == null) {
                        predecessors.put(predecessor, new ArrayList<Integer>());
                    }
                    if (!predecessors.get(predecessor).contains(currentIndex)) {
                        predecessors.get(predecessor).add(currentIndex);
                    }
                }
            }
        }
        path.remove(new Integer(currentIndex));
        return result;
    }

    private void unblock(int node) {

        onStack.clear(node);
        String sc = GroupNode.getScope();
        List<Integer> listOfPredecessors = predecessors.get(node);
        if (listOfPredecessors == null) {
            return;
        }

        // process all vertices in its predecessors list
        while (listOfPredecessors.size() > 0) {
            Integer predecessor = listOfPredecessors.remove(0);
            // if the vertex is in blocked set, remove it and
            // recursively for all its predecessor vertices
            if (onStack.get(predecessor)) {
                unblock(predecessor);
            }
            if (sc != null) {
                break;
            }
        }
    }
}
