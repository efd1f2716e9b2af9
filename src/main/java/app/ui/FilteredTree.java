/*
 * Collects the filtered subtrees for every item of a NamedEntry. create runs FilteredNode.build on
 * each item and keeps the non-null results in order. It returns null both when the filter has no
 * items and when none of them match, so callers must null-check. The filter is kept and returned
 * by getSource.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class FilteredTree {
    private final NamedEntry source;
    private final List<FilteredNode> roots;

    public static FilteredTree create(boolean altMode, NamedEntry filter,
                                      List<Item2> items, List<Column> available) {
        List<Item2> roots = filter.getItems();
        if (roots == null || roots.size() == 0) {
            return null;
        }
        List<FilteredNode> matched = new ArrayList<>();
        for (Item2 root : roots) {
            FilteredNode match = FilteredNode.build(root, items, available, altMode);
            if (match != null) {
                matched.add(match);
            }
        }
        // Null instead of an empty tree, so an existing FilteredTree always has at least one root.
        return matched.size() > 0 ? new FilteredTree(filter, matched) : null;
    }

    private FilteredTree(NamedEntry source, List<FilteredNode> roots) {
        this.source = source;
        this.roots = roots;
    }

    NamedEntry getSource() {
        return source;
    }

    public List<FilteredNode> getRoots() {
        return roots;
    }
}
