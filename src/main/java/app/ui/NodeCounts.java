/*
 * Holds three per-definition tallies that DependencyGraph.indexDerivedEdges increments while
 * scanning registered items.
 */
package app.ui;

class NodeCounts {

    int startCount;
    int endCount;
    int innerCount;

}
