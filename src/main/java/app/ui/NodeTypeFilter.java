package app.ui;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * TreeNodeFilter that matches nodes whose user object is an instance of '<code>NodeData</code>'
 * with a type contained in a given set.
 */
public class NodeTypeFilter implements TreeNodeFilter {
    private final HashSet<NodeType> types = new HashSet<>();

    public NodeTypeFilter(NodeType... types) {
        Collections.addAll(this.types, types);
    }

    @Override
    public boolean accepts(DefaultMutableTreeNode node) {
        try {
            NodeData data = (NodeData) node.getUserObject();
            return types.contains(data.type);
        }
        catch (Exception e) {
            return false;
        }
    }
}
