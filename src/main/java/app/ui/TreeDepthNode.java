/*
 * Graph node whose rank is one less than its smallest parent rank, computed once.
 */
package app.ui;

/**
 * Node in a tree graph that takes depth of its parents.
 */
class TreeDepthNode extends GraphNode {
    private int depth = 1;

    @Override
    int getOrder() {
            return 0;
        }

    TreeDepthNode(Item2 node, GraphView controller, Dimensions box) {
        super(node, controller, box);
    }

    @Override
    int getRank() {
            if (depth > 0) {
                // Depth 1 means not yet computed. Setting 0 first caches the result and ends
                // recursion on cycles, and a node without parents gets 0.
                depth = 0;
                for (GraphNode node : parents) {
                    if (BasePanel2.token() != null) break;
                    depth = Math.min(depth, (node.getRank() - 1));
                }
            }
            return depth;
        }
}
