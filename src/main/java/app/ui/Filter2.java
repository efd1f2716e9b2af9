/*
 * Node filter for one profile: callers fill in the required and excluded nodes, the attribute,
 * source and extra lists, and the limits, then call accepts for each node. Excluded nodes are
 * always refused, and required nodes skip the depth and breadth tests. Every node that passes,
 * required or not, counts against the overall limit. The count of accepted nodes is kept across
 * calls and never reset, so asking about the same node twice counts it twice.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Decides which nodes of a tree are shown for one profile: required and excluded nodes, depth, breadth and count limits. */
public class Filter2 {

    private final GroupNode profile;
    private final List<Tag> attributes = new ArrayList<>();
    private final Set<Node2> required = new HashSet<>();
    private final Set<Node2> excluded = new HashSet<>();
    private final List<Record> sources = new ArrayList<>();
    private final List<ColorRule> extras = new ArrayList<>();
    /**
     * A value of zero or less, the default -1 included, turns the limit off; the same holds for
     * breadthLimit and limit.
     */
    private int depthLimit = -1;
    private int breadthLimit = -1;
    private int limit = -1;
    private boolean expanded;
    private boolean collapsed;
    /**
     * Number of calls to accepts that returned true; it is only compared with limit.
     */
    private int accepted;

    public Filter2(GroupNode profile) {
        this.profile = profile;
    }

    public GroupNode getProfile() {
        return profile;
    }

    public void addAttributes(Collection<Tag> tags) {
        if (tags != null) attributes.addAll(tags);
    }

    public List<Tag> getAttributes() {
        return attributes;
    }

    public void addRequired(Collection<Node2> nodes) {
        if (nodes != null) required.addAll(nodes);
    }

    public void addExcluded(Collection<Node2> nodes) {
        if (nodes != null) excluded.addAll(nodes);
    }

    public void addSources(Collection<Record> records) {
        if (records != null) sources.addAll(records);
    }

    public List<Record> getSources() {
        return sources;
    }

    public void addExtras(Collection<ColorRule> rules) {
        if (rules != null) extras.addAll(rules);
    }

    public List<ColorRule> getExtras() {
        return extras;
    }

    public void setDepthLimit(int depthLimit) {
        this.depthLimit = depthLimit;
    }

    public void setBreadthLimit(int breadthLimit) {
        this.breadthLimit = breadthLimit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * expand and collapse cancel each other. Either one takes precedence over the depth and
     * breadth limits: collapse keeps only depth 0 and 1, while expand lets every depth through.
     */
    public void expand() {
        expanded = true;
        collapsed = false;
    }

    public void collapse() {
        collapsed = true;
        expanded = false;
    }

    public boolean accepts(Node2 node) {
        if (node == null || excluded.contains(node)) {
            return false;
        }
        if (!required.contains(node) && !isWithinLimits(node)) {
            return false;
        }
        // With limit 3, the first three nodes that pass are accepted and every later call returns
        // false.
        if (limit > 0 && accepted >= limit) {
            return false;
        }
        accepted++;
        return true;
    }

    private boolean isWithinLimits(Node2 node) {
        int depth = node.getDepth();
        // The checks run in order: collapse, expand, depth limit, then breadth limit. Only the
        // first that applies decides, so a set depth limit hides any breadth limit.
        if (collapsed) {
            return depth <= 1;
        }
        if (expanded) {
            return true;
        }
        if (depthLimit > 0) {
            return depth <= depthLimit;
        }
        if (breadthLimit > 0 && node.getParent() != null) {
            // Breadth uses the node's index among its siblings: with breadthLimit 2, children at
            // index 0 and 1 pass and index 2 fails. A node without a parent falls through and
            // passes.
            return node.getParent().getChildren().indexOf(node) < breadthLimit;
        }
        return true;
    }
}
