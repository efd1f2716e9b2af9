/*
 * Builds a tree of labelled conditions in which a node that is not anyOf always counts as
 * satisfied.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ConditionNode {

    private final boolean anyOf;
    private final String label;
    private List<ConditionNode> children = new ArrayList<>();

    ConditionNode(boolean anyOf, String label) {
        this.anyOf = anyOf;
        this.label = label;
    }

    public ConditionNode addChild(boolean anyOf, String label) {
        ConditionNode nested = new ConditionNode(anyOf, label);
        children.add(nested);
        return nested;
    }

    /**
     * An anyOf node holds when any child does, and it is false with no children. With a non-zero
     * guard, the first child's value decides it.
     */
    public boolean isSatisfied() {
        int guard = ReportContext.guardFlag();
        if (!anyOf) return true;
        for (ConditionNode nested : children) {
            boolean value = nested.isSatisfied();
            if (guard != 0) return value;
            if (value) return true;
            if (guard != 0) break;
        }
        return false;
    }

    public String getLabel() {
        return label;
    }

    public List<ConditionNode> getChildren() {
        return children;
    }
}
