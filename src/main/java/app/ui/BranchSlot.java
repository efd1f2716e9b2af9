/*
 * Ties a Node2 owner to a group profile as an attribute value, and fans lifecycle calls out to the
 * field entries of a project's nodes. Each static walker treats every project node as a GroupNode
 * and each of its field entries as a BranchSlot, so any other type there fails the cast. Each
 * walker calls one hook on the entries: onActivate, onReset or onFinish. reset first marks the
 * project dirty and clears its caches. Activation changes go through setActive, where the
 * profile's editability can veto them.
 */
package app.ui;

import java.util.Iterator;

public class BranchSlot extends AttributeValue {
    /**
     * Node returned by getTarget; fixed at construction.
     */
    private final Node2 owner;

    /**
     * With a non-null editor cache array, each field entry of each node gets onActivate. With a
     * null array the inner loop leaves after one entry per node, and the method returns at the
     * first node that has no field entries.
     */
    public static void activate(AppContext project) {
        Messages[] palettes = EditorBase.getCache();
        Iterator iter = project.getAllNodes().iterator();
        Messages[] arr = palettes;

        while (iter.hasNext()) {
            GroupNode profile = (GroupNode)iter.next();
            Iterator fieldIter = profile.getFieldEntries().iterator();

            while (true) {
                if (fieldIter.hasNext()) {
                    BranchSlot slot = (BranchSlot)fieldIter.next();
                    slot.onActivate();
                    if (arr == null) {
                        break;
                    }

                    if (arr != null) {
                        continue;
                    }
                }

                if (arr == null) {
                    return;
                }
                break;
            }
        }

    }

    public static void reset(AppContext project) {
        Messages[] palettes = EditorBase.getCache();
        // Dirty marking and cache clearing both happen before the walk, so every onReset hook runs
        // after them.
        project.markDirty();
        project.clearCaches();
        Iterator iter = project.getAllNodes().iterator();

        Messages[] arr = palettes;
        while (iter.hasNext()) {
            GroupNode profile = (GroupNode)iter.next();
            Iterator fieldIter = profile.getFieldEntries().iterator();

            while (true) {
                if (fieldIter.hasNext()) {
                    BranchSlot slot = (BranchSlot)fieldIter.next();
                    slot.onReset();
                    if (arr == null) {
                        break;
                    }

                    if (arr != null) {
                        continue;
                    }
                }

                if (arr == null) {
                    return;
                }
                break;
            }
        }

    }

    /**
     * Same walk as activate, but it calls onFinish and touches no project state first.
     */
    public static void finish(AppContext project) {
        Messages[] palettes = EditorBase.getCache();
        Iterator iter = project.getAllNodes().iterator();

        Messages[] arr = palettes;
        while (iter.hasNext()) {
            GroupNode profile = (GroupNode)iter.next();
            Iterator fieldIter = profile.getFieldEntries().iterator();

            while (true) {
                if (fieldIter.hasNext()) {
                    BranchSlot slot = (BranchSlot)fieldIter.next();
                    slot.onFinish();
                    if (arr == null) {
                        break;
                    }

                    if (arr != null) {
                        continue;
                    }
                }

                if (arr == null) {
                    return;
                }
                break;
            }
        }

    }

    public BranchSlot(Node2 owner, GroupNode profile) {
        super(profile);
        this.owner = owner;
    }

    @Override
    public TreeNode3 getTarget() {
        return this.owner;
    }

    /**
     * Dropped when the profile is not editable, so flag 1 keeps its old value; otherwise flag 1
     * takes the given state.
     */
    @Override
    public void setActive(boolean active) {
        if (!this.profile.isEditable()) {
            return;
        }

        this.flags.set(1, active);
    }

    /**
     * enable and disable route through setActive, so the editability check applies to them as
     * well.
     */
    @Override
    public void enable() {
        this.setActive(true);
    }

    @Override
    public void disable() {
        this.setActive(false);
    }
}
