package app.ui;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Access states of one group node within a layer: which options and items the group is denied.
 * Changes take effect at once; apply() keeps them, reset() goes back to the last kept state.
 */
public class Applier {
    private final GroupNode group;
    private Set<TreeNode3> denied = new HashSet<>();
    private Set<TreeNode3> kept = new HashSet<>();

    public Applier(GroupNode group) {
        this.group = group;
    }

    public void setAllowed(TreeNode3 node, boolean allowed) {
        if (allowed) {
            denied.remove(node);
        } else {
            denied.add(node);
        }
    }

    /** NO when the node is denied, Dots when it is allowed but something below it is not, else YES. */
    public AccessLevel getAccess(TreeNode3 node) {
        if (denied.contains(node)) {
            return AccessLevel.NO;
        }
        List<? extends TreeNode3> children = TreeNode3.getChildren(node);
        for (TreeNode3 child : children) {
            if (getAccess(child) != AccessLevel.YES) {
                return AccessLevel.Dots;
            }
        }
        return AccessLevel.YES;
    }

    public boolean isSet(TreeNode3 node) {
        return !denied.contains(node);
    }

    public boolean isSet(Report report) {
        for (CatalogItem item : report.getFlatItems()) {
            if (!isSet(item)) {
                return false;
            }
        }
        return true;
    }

    public void reset() {
        denied = new HashSet<>(kept);
    }

    public void apply() {
        kept = new HashSet<>(denied);
    }

    public void commit() {
        apply();
        if (group != null) {
            group.resetCaches();
        }
    }
}
