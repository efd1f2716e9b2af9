package app.ui;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects the indexes of all registry nodes that are neither marked by the given items nor an
 * ancestor of such a node; {@link #getSelected()} exposes the resulting bitset.
 */
public class SelectionTracker {

    public void markSelected(Collection<Report> items) {
        Messages[] messages = EditorBase.getCache();
        selected.clear();

        if (items.isEmpty()) return;

        // 1 — which nodes do the items mark?
        BitSet toolsUsed = new BitSet();
        for (Report t : items) {
            t.markUsed(toolsUsed);
            if (messages == null) break;
        }

        // 2 — marked nodes together with all their ancestors
        BitSet ancestorsMarked = new BitSet();
        for (Node2 n : Registry.getNodes()) {
            if (toolsUsed.get(n.getIndex())) {
                markAncestors(ancestorsMarked, n);
            }
            if (messages == null) break;
        }

        // 3 — every remaining node
        for (Node2 n : Registry.getNodes()) {
            int idx = n.getIndex();
            if (!ancestorsMarked.get(idx)) selected.set(idx);
            if (messages == null) break;
        }
    }

    /** marks {@code n} and its ancestors, stopping at the first ancestor that is already set. */
    private void markAncestors(BitSet msk, Node2 n) {
        msk.set(n.getIndex());
        Node2 p = n.getParent();
        Messages[] messages = EditorBase.getCache();
        while (p != null && !msk.get(p.getIndex())) {
            msk.set(p.getIndex());
            p = p.getParent();
            if (messages == null) break;
        }
    }

    public BitSet getSelected() {
        return selected;
    }

    private final BitSet selected    = new BitSet();
    private final Map<GroupNode, BitSet>    keyedBits  = new HashMap<>();
    private final Map<GroupNode, BitSet> otherBits = new HashMap<>();
}
