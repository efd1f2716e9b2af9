/*
 * Pairs an adjacency map (vertex index to neighbour indices) with an integer index, both set in
 * the constructor and only read through getters.
 */
package app.ui;

import java.util.List;
import java.util.Map;

class GraphLayer {

    private Map<Integer, List<Integer>> adjacency;
    private int index;

    GraphLayer(Map<Integer, List<Integer>> adj, int index) {
        this.adjacency = adj;
        this.index = index;
    }

    Map<Integer, List<Integer>> getAdjacency() {
        return adjacency;
    }

    int getIndex() {
        return index;
    }

}
