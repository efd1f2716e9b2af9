/*
 * Builds and caches a SegmentLink for each pair of entries in one channel of the model that some
 * page item covers. find and getSegments rebuild lazily through refresh, which runs once and is
 * then skipped until reset is called. Segments persist across rebuilds, but their links are
 * cleared first, and a segment is dropped when no node covers its pair.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SegmentLinkRegistry {

    private final AppContext model;
    private final Category2 graph;
    private final Collection<SegmentLink> segments;

    /**
     * Set by refresh once it has built; while true, refresh does nothing, and reset clears it so
     * that the next find or getSegments rebuilds.
     */
    private boolean dirty = false;

    public SegmentLinkRegistry(AppContext model, Category2 graph) {
        this.model = model;
        this.graph = graph;
        this.segments = new ArrayList<>();
    }

    public void reset() {
        this.dirty = false;
    }

    private void refresh() {
        if (dirty) {
            return;
        }
        dirty = true;
        // clear existing links before rebuilding them
        segments.forEach(SegmentLink::clearLinks);
        List<Item2> nodes = model.getPageRegistry().getAllItems();
        List<Item> chain = model.getChannel(graph).getEntries();
        // The inner index starts after the outer one, so each unordered pair is visited once: the
        // chain A, B, C gives AB, AC and BC.
        for (int i = 0; i < chain.size(); i++) {
            Item start = chain.get(i);
            for (int j = i + 1; j < chain.size(); j++) {
                Item end = chain.get(j);
                for (Item2 n : nodes) {
                    if (!n.hasLocalAux(start)) continue;
                    if (n.hasLocalAux(end)) {
                        findOrCreate(start, end).addLink(n);
                    }
                }
            }
        }
        // drop links whose node does not cover both endpoints, then segments left without links
        Set<SegmentLink> reloadRoots = new HashSet<>();
        for (SegmentLink segment : segments) {
            Set<Item2> remove = new HashSet<>();
            Set<Item2> nodes2 = segment.getLinks();
            for (Item2 n : nodes2) {
                boolean both = segment.coversBoth(n);
                if (!both) {
                    remove.add(n);
                }
            }
            for (Item2 r : remove) {
                segment.removeLink(r);
            }
            if(segment.getLinks().isEmpty())
                reloadRoots.add(segment);
        }
        // This also drops segments left over from an earlier build whose pair no longer has any
        // covering node.
        segments.removeAll(reloadRoots);
    }

    private SegmentLink findOrCreate(Item a, Item b) {
        SegmentLink segment = null;
        for (SegmentLink existing : segments) {
            // Because hasEndpoint ignores order, the pairs (A,B) and (B,A) share one segment.
            if (existing.hasEndpoint(a) && existing.hasEndpoint(b)) {
                return existing;
            }
        }
        segment = SegmentLink.create(a, b);

        segments.add(segment);
        return segment;
    }

    /**
     * Returns null when no node covers the pair, since such segments were removed during the
     * refresh.
     */
    public SegmentLink find(Item start, Item end) {
        refresh();
        for (SegmentLink canon : segments) {
            if (canon.hasEndpoint(start) && canon.hasEndpoint(end)) {
                return canon;
            }
        }
        return null;
    }

    public Collection<SegmentLink> getSegments() {
        refresh();
        // Returns the live list, which later refreshes modify in place.
        return segments;
    }
}
