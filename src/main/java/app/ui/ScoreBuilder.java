/*
 * Totals the values of the asset's registered entries into a FixedModel with base 0.0. For each
 * ConfigEntryRef looked up by the asset's name, it resolves a section and a value in the project.
 * When the section exists and is dirty, its body item is probed once per column with the node
 * layout. When there is no section, the value's header is resolved per column, provided the dirty
 * tracker tracks it. Each per-column result goes into a WeightedModel under the Alignment2 chosen
 * from the entry's type code, then into a per-entry FixedModel based at the entry's position, and
 * finally into the total.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

public abstract class ScoreBuilder extends RateModel {
    public static RateModel build(Context context) {
        String[] keys = CoreModel.getConfigKeys();
        Trace t = null;
        try {
            AppContext pm = context.getProject();
            GroupNode ctx = context.getNode();
            Asset am = context.getAsset();
            List<Record> cols = pm.getCommandBinder().getEntries();
            FixedModel acc = new FixedModel(cols.size(), 0.0d);
            if (am == null) {
                return acc;
            }
            List<ConfigEntryRef> misuses = EntryRegistry.lookup(am.getName());
            // A null or empty lookup leaves the accumulator unmerged.
            if (misuses != null && !misuses.isEmpty()) {
                for (ConfigEntryRef m : misuses) {
                    Report rr = m.resolveSection(pm);
                    TreeNode3 it = m.resolveValue(pm);
                    if (rr != null) {
                        if (pm.isResourceDirty(rr) || keys != null) {
                            CatalogItem r = it.getBody();
                            if (r != null || keys != null) {
                                FixedModel mis = new FixedModel(cols.size(), m.getPosition());
                                Iterator<Record> it2 = cols.iterator();
                                while (it2.hasNext()) {
                                    Record c = it2.next();
                                    BaseRating rt = r.probeCandidate(ctx, c, pm.getOrCreateNodeLayout(rr, ctx));
                                    WeightedModel tail = new WeightedModel(cols.size(), 1.0d);
                                    // The value lands at the column given by the record's depth,
                                    // not at the loop position; a fresh weight-1.0 model per
                                    // column keeps each value separate until merged.
                                    tail.apply(impactFromCode(m.getTypeCode()), c.getDepth(), rt.getLevel());
                                    mis.merge(tail);
                                    if (keys != null) {
                                        break;
                                    }
                                }
                                acc.merge(mis);
                            }
                        }
                    } else {
                        Node2 f = it.getHeader();
                        if (f != null || keys != null) {
                            DirtyTracker dt = pm.getDirtyTracker();
                            if (dt.tracks(f) || keys != null) {
                                FixedModel mis2 = new FixedModel(cols.size(), m.getPosition());
                                Iterator<Record> it3 = cols.iterator();
                                while (it3.hasNext()) {
                                    Record c2 = it3.next();
                                    Measure r2 = f.resolve(ctx, c2);
                                    WeightedModel tail2 = new WeightedModel(cols.size(), 1.0d);
                                    tail2.apply(impactFromCode(m.getTypeCode()), c2.getDepth(), r2.getValue());
                                    mis2.merge(tail2);
                                    if (keys != null) {
                                        break;
                                    }
                                }
                                acc.merge(mis2);
                            }
                        }
                    }
                    if (keys != null) {
                        break;
                    }
                }
            }
            return acc;
        } finally {
            if (t != null) {
                Log.log(t);
            }
        }
    }

    /**
     * 'C' maps to IMPACT, 'P' maps to PREV, and 'M' or any other code maps to RISK.
     */
    private static Alignment2 impactFromCode(char c) {
        if (c == 'C') {
            return Alignment2.IMPACT;
        }
        if (c == 'P') {
            return Alignment2.PREV;
        }
        if (c == 'M') {
            return Alignment2.RISK;
        }
        return Alignment2.RISK;
    }
}
