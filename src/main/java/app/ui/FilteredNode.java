/*
 * Builds a pruned copy of an Item2 tree that keeps only leaves found in a given item list and
 * passing a per-leaf test, plus every inner node that still has a kept descendant. build picks one
 * of two recursive walks by altMode: one asks the project's startup monitor whether the leaf has
 * entries, the other checks the leaf against columns in matchesAny. Both walks return null when
 * nothing under a node survives, and the parent then drops that branch.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class FilteredNode {
    /**
     * The Item2 this node stands for, held by reference.
     */
    private final Item2 node;
    /**
     * Kept children in the same order as the source node's children; empty for a leaf.
     */
    private final List<FilteredNode> children;

    private FilteredNode(Item2 node) {
        this.node = node;
        this.children = new ArrayList<>(0);
    }

    private FilteredNode(Item2 node, List<FilteredNode> children) {
        this.node = node;
        this.children = children;
    }

    /**
     * Returns null when no leaf under root passes, so callers must check before use.
     */
    static FilteredNode build(Item2 root, List<Item2> items, List<Column> available, boolean altMode) {
        return altMode ? filterNode(root, items) : filterNodeWithColumns(root, items, available);
    }

    /**
     * A node with a null or empty child list counts as a leaf. Only leaves are tested against
     * items (an equals-based linear scan), so an inner node need not be in items. Example: root
     * with leaf A (in items, has entries) and leaf B (not in items) gives root holding only A.
     */
    private static FilteredNode filterNode(Item2 node, List<Item2> items) {
        List<Item2> childNodes = node.getChildren();
        if (childNodes == null || childNodes.size() == 0) {
            if (!items.contains(node)) {
                return null;
            }
            if (!node.project.getStartupMonitor().hasEntries(node)) {
                return null;
            }
            return new FilteredNode(node);
        }
        List<FilteredNode> children = new ArrayList<>();
        for (Item2 child : childNodes) {
            FilteredNode result = filterNode(child, items);
            if (result != null) {
                children.add(result);
            }
        }
        // Prunes inner nodes whose whole subtree was rejected, so the result never holds a
        // childless inner node.
        if (children.size() <= 0) {
            return null;
        }
        return new FilteredNode(node, children);
    }

    /**
     * Same walk as filterNode, but a leaf must pass matchesAny against the given columns instead
     * of the startup-monitor check.
     */
    private static FilteredNode filterNodeWithColumns(Item2 node, List<Item2> items, List<Column> available) {
        List<Item2> childNodes = node.getChildren();
        if (childNodes == null || childNodes.size() == 0) {
            if (!items.contains(node)) {
                return null;
            }
            if (!matchesAny(node, available)) {
                return null;
            }
            return new FilteredNode(node);
        }
        List<FilteredNode> children = new ArrayList<>();
        for (Item2 child : childNodes) {
            FilteredNode result = filterNodeWithColumns(child, items, available);
            if (result != null) {
                children.add(result);
            }
        }
        if (children.size() <= 0) {
            return null;
        }
        return new FilteredNode(node, children);
    }

    private static boolean matchesAny(Item2 node, List<Column> available) {
        // In edition two the available list is ignored and the tool registry is used instead; an
        // empty registry gives false.
        AppContext model = node.project;
        if (Edition.isEditionTwo()) {
            // Only the first registered column is checked in this edition.
            for (Mode2 column : model.getToolRegistry().getItems()) {
                Extension value = node.getValueFor(column);
                return Extension.hasPositiveValue(value);
            }
            return false;
        }
        // Any single column with a positive style value is enough; an empty list gives false.
        for (Column vt : available) {
            Extension style = node.getStyle(vt);
            if (Extension.hasPositiveValue(style)) {
                return true;
            }
        }
        return false;
    }

    public Item2 getNode() {
        return node;
    }

    public List<FilteredNode> getChildren() {
        return children;
    }
}
