/*
 * Ties a catalog item to a group profile as an attribute value, and fans lifecycle calls out to
 * the method entries of a project's nodes. Each static walker treats every project node as a
 * GroupNode and each of its method entries as a SiteSlot, then calls onActivate, onReset or
 * onFinish on each entry. reset clears the project caches before the walk but, unlike
 * BranchSlot.reset, does not mark the project dirty. setActive is ignored while the owner has no
 * target.
 */
package app.ui;

import java.util.Iterator;

public class SiteSlot extends AttributeValue {
    /**
     * Its target gates setActive; getTarget returns the item itself as a TreeNode3.
     */
    private final CatalogItem owner;

    /**
     * With a non-null editor cache array, each method entry of each node gets onActivate. With a
     * null array the inner loop leaves after one entry per node, and the method returns at the
     * first node that has no method entries.
     */
    public static void activate(AppContext project) {
        Messages[] palettes = EditorBase.getCache();
        Iterator iter = project.getAllNodes().iterator();
        Messages[] arr = palettes;

        while (iter.hasNext()) {
            GroupNode profile = (GroupNode)iter.next();
            Iterator methodIter = profile.getMethodEntries().iterator();

            while (true) {
                if (methodIter.hasNext()) {
                    SiteSlot slot = (SiteSlot)methodIter.next();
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
        // Clearing caches before the walk means every onReset hook runs after the clear.
        project.clearCaches();
        Messages[] palettes = EditorBase.getCache();
        Iterator iter = project.getAllNodes().iterator();
        Messages[] arr = palettes;

        while (iter.hasNext()) {
            GroupNode profile = (GroupNode)iter.next();
            Iterator methodIter = profile.getMethodEntries().iterator();

            while (true) {
                if (methodIter.hasNext()) {
                    SiteSlot slot = (SiteSlot)methodIter.next();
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
            Iterator methodIter = profile.getMethodEntries().iterator();

            while (true) {
                if (methodIter.hasNext()) {
                    SiteSlot slot = (SiteSlot)methodIter.next();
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

    public SiteSlot(CatalogItem owner, GroupNode profile) {
        super(profile);
        this.owner = owner;
    }

    @Override
    public TreeNode3 getTarget() {
        return this.owner;
    }

    /**
     * When the owner has no target the call is dropped and flag 1 keeps its value; otherwise flag
     * 1 takes the given state. Profile editability plays no part here.
     */
    @Override
    public void setActive(boolean active) {
        if (this.owner.getTarget() == null) {
            return;
        }

        this.flags.set(1, active);
    }
}
