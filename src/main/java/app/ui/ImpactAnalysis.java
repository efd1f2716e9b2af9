/*
 * Builds an aggregated rating model for the context's asset by scoring each project resource that
 * the dirty tracker flags against one of the asset's threats. build drives the walk and merges
 * each dirty resource's result from collectImpacts into one FixedModel. collectImpacts visits a
 * resource's top-level items, and impactOf recurses through them: leaves are scored per column by
 * scoreAll, and other items get a container model chosen by impactByMode from their depth limit.
 * When the asset's name matches a table entry, a Trace records the dirty resources, markPages and
 * checkFlags check it, and the finally block logs it. Whenever CoreModel.getConfigKeys() returns
 * non-null, the loops here end at or before their first element.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class ImpactAnalysis extends RateModel {
    /**
     * Filled once by the static initializer and read only by index: 1 is compared with the asset
     * name, 4 is the annotation key, 5 and 8 are page ids, 10 and 0 are flag ids, and the rest are
     * assertion or log messages.
     */
    private static final String[] strings;

    /**
     * The result has one column per command-binder entry and base 10.0. It stays unmerged when
     * there is no asset, the asset has no threats, or no resource is dirty.
     */
    public static RateModel build(final Context context) {
        String[] keys = CoreModel.getConfigKeys();
        Trace t = null;
        try {
            try {
                Asset am = context.getAsset();
                // A Trace exists only for this one asset name; every later trace step is skipped
                // while t is null.
                if (am != null && am.getName().equals(strings[1])) {
                    t = new Trace(context.getAsset());
                }
                AppContext pm = context.getProject();
                DirtyTracker tr = pm.getDirtyTracker();
                List<Record> cols = pm.getCommandBinder().getEntries();
                // Accumulator sized by command-binder entries; for example, 4 entries give a
                // four-column model with base 10.0.
                FixedModel acc = new FixedModel(cols.size(), 10.0);
                if (am == null) {
                    return acc;
                }
                ThreatSet ts = am.getThreats();
                if (ts == null || ts.isEmpty()) {
                    return acc;
                }
                new HashSet<>();
                for (Report rr : pm.getResources()) {
                    // With config keys set, the method returns at the first resource, before any
                    // dirty check or merge.
                    if (keys != null) {
                        return acc;
                    }
                    boolean dirty = false;
                    // A resource is dirty if the tracker flags it for the root of any asset
                    // threat; the |= keeps checking the remaining threats after the first hit.
                    for (ThreatName t2 : ts.getThreats()) {
                        dirty |= tr.isDirty(rr, t2.getRoot());
                    }
                    if (dirty) {
                        Annotator.annotate(rr, strings[4], context.toString());
                    }
                    if (!dirty) {
                        continue;
                    }
                    // The trace records only dirty resources, which markPage later looks up.
                    if (t != null) {
                        t.record(rr);
                    }
                    RateModel m = collectImpacts(rr, context, ts);
                    acc.merge(m);
                }
                // Runs after the loop, so the trace already holds every dirty resource before
                // pages and flags are checked.
                markPages(t, tr);
                checkFlags(am, tr);
                return acc;
            } catch (Exception e) {
                // Logged and rethrown unchanged, so callers still see the failure; the finally
                // block still logs the trace.
                Log.logException(e);
                throw e;
            }
        } finally {
            if (t != null) {
                Log.log(t);
            }
        }
    }

    /**
     * Checks the two fixed page ids only while tracing is on.
     */
    private static void markPages(Trace t, DirtyTracker tr) {
        if (t == null) {
            return;
        }
        String[] strArr = strings;
        markPage(t, tr, strArr[5]);
        markPage(t, tr, strArr[8]);
    }

    /**
     * Ids with no Report are skipped. If the tracker still has the id pending for the default
     * threat, the trace must have recorded that page.
     */
    private static void markPage(Trace t, DirtyTracker tr, String id) {
        if (Report.find(id) == null) {
            return;
        }
        ThreatName tn = ThreatDefaults.defaultThreat;
        if (tr.isPending(id, tn.getNormalized())) {
            Assertions.assertNotNull(strings[2], t.lookup(id));
        }
    }

    private static void checkFlags(Asset am, DirtyTracker tr) {
        String[] strArr = strings;
        checkFlag(am, tr, strArr[10]);
        checkFlag(am, tr, strArr[0]);
    }

    /**
     * For a known id that is pending under the default threat, finds the first asset threat that
     * the default threat covers. If one exists, it asserts that expanding the default threat
     * yields the id.
     */
    private static void checkFlag(Asset am, DirtyTracker tr, String id) {
        if (Report.find(id) == null) {
            return;
        }
        ThreatName parent = ThreatDefaults.defaultThreat;
        if (tr.isPending(id, parent.getNormalized())) {
            ThreatName concrete = null;
            ThreatSet ts = am.getThreats();
            Iterator<ThreatName> it = ts.getThreats().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ThreatName candidate = it.next();
                if (parent.covers(candidate)) {
                    concrete = candidate;
                    break;
                }
            }
            // The second assertion runs only when assertNotNull returns true, so a missing covered
            // threat yields a single failure.
            if (!Assertions.assertNotNull(strings[6], concrete)) {
                return;
            }
            Assertions.assertTrue(strings[9], ThreatDefaults.expand(parent).contains(id));
        }
    }

    /**
     * Registers the resource with the project and attaches the layout for the registered root and
     * the context's node to the context. It then merges impactOf for each top-level item of that
     * root.
     */
    static RateModel collectImpacts(Report rr, Context context, ThreatSet threats) {
        String[] keys = CoreModel.getConfigKeys();
        AppContext pm = context.getProject();
        List<Record> cols = pm.getCommandBinder().getEntries();
        Report root = pm.registerResource(rr);
        FixedModel acc = new FixedModel(cols.size(), 10.0);
        GroupNode topNode = context.getNode();
        PolicyScope lk = pm.getOrCreateNodeLayout(root, topNode);
        context.attach(lk);
        for (CatalogItem n : root.getItems()) {
            if (!context.allows(n) && keys == null) {
                continue;
            }
            // The 0.5 factor is passed unchanged down the whole recursion through impactByMode and
            // addChildImpacts.
            RateModel m = impactOf(n, context, threats, 0.5d);
            if (m != null) {
                acc.merge(m);
            }
            if (keys != null) {
                break;
            }
        }
        return acc;
    }

    /**
     * Returns null for items the context disallows or whose scoreFor(factor) is negative, and
     * callers drop null results. An item with no children from collectChildren(true, true, false,
     * false) is a leaf and is scored by scoreAll; other items go to impactByMode with their depth
     * limit.
     */
    private static RateModel impactOf(CatalogItem n, Context context, ThreatSet threats, double factor) {
        String[] keys = CoreModel.getConfigKeys();
        if (!context.allows(n)) {
            return null;
        }
        if (n.scoreFor(factor, context) < 0.0d) {
            return null;
        }
        boolean isLeaf = n.collectChildren(true, true, false, false).isEmpty();
        if (isLeaf) {
            RateModel leaf = scoreAll(n, context);
            // With config keys set, a leaf falls through to impactByMode as well.
            if (keys == null) {
                return leaf;
            }
        }
        int dd = n.getDepthLimit();
        return impactByMode(n, context, threats, factor, dd);
    }

    /**
     * Builds a WeightedModel weighted by the item's importance, with one value per command-binder
     * column taken from context.getScore. A score of exactly -2.0 leaves that column unset. Scores
     * above 1.0 are logged but kept, and negative scores are clamped to 0. For example, scores
     * [0.3, -2.0, -0.4, 1.2] give 0.3, unset, 0.0 and 1.2 (with a log line).
     */
    private static WeightedModel scoreAll(CatalogItem n, Context context) {
        String[] keys = CoreModel.getConfigKeys();
        double weight = n.getImportance().toDouble();
        AppContext pm = context.getProject();
        List<Record> cols = pm.getCommandBinder().getEntries();
        WeightedModel acc = new WeightedModel(cols.size(), weight);
        int mode = pm.getModeState().getMode();
        int i = 0;
        while (i < cols.size()) {
            Record c = cols.get(i);
            double value = context.getScore(n, c);
            if (value != -2.0 || keys != null) {
                if (value > 1.0) {
                    Log.logFormat(strings[3], Double.valueOf(value));
                }
                if (value < 0.0d) {
                    value = 0.0d;
                }
                context.markVisited(n);
                // Mode 0 stores the value under the item's own anchor; any other mode stores it
                // under RISK.
                if (mode == 0) {
                    acc.apply(n.getAnchor(), i, value);
                    if (keys != null) {
                        acc.apply(Alignment2.RISK, i, value);
                    }
                } else {
                    acc.apply(Alignment2.RISK, i, value);
                }
            }
            i++;
            if (keys != null) {
                return acc;
            }
        }
        return acc;
    }

    /**
     * Depth limit 0 yields a FixedModel of merged child impacts, and any depth the context
     * supports yields a TabularModel. Depth 2 yields an IndexedModel filled column by column. Any
     * other depth is logged with the item's title and returns a FixedModel with only the
     * importance base.
     */
    private static RateModel impactByMode(CatalogItem n, Context context, ThreatSet threats, double factor, int dimensionality) {
        String[] keys = CoreModel.getConfigKeys();
        AppContext pm = context.getProject();
        List<Record> cols = pm.getCommandBinder().getEntries();
        double value = n.getImportance().toDouble();
        switch (dimensionality) {
            case 0:
                FixedModel acc = new FixedModel(cols.size(), value);
                addChildImpacts(n, acc, context, threats, factor);
                if (keys == null) {
                    return acc;
                }
                break;
        }
        // This is checked before the depth-2 case, so if the context supports depth 2, the item
        // gets a TabularModel rather than an IndexedModel.
        if (context.supports(dimensionality)) {
            TabularModel rows = new TabularModel(pm, value);
            addChildImpacts(n, rows, context, threats, factor);
            if (keys == null) {
                return rows;
            }
        }
        if (dimensionality == 2) {
            IndexedModel matrix = new IndexedModel(pm, value);
            fillMatrix(n, matrix, context, threats, factor);
            if (keys == null) {
                return matrix;
            }
        }
        Log.logPair(strings[7], (Object) n.getTitle());
        return new FixedModel(cols.size(), value);
    }

    /**
     * First resolves which item the context maps to from n for each column. Each allowed child
     * that matches a resolved item is then scored once and placed into every column that resolved
     * to it. For example, columns resolving to [A, B, A] put A's impact at 0 and 2 and B's at 1;
     * children matching no column are never scored.
     */
    private static void fillMatrix(CatalogItem n, IndexedModel matrix, Context context, ThreatSet threats, double factor) {
        String[] keys = CoreModel.getConfigKeys();
        AppContext pm = context.getProject();
        List<Record> cols = pm.getCommandBinder().getEntries();
        CatalogItem[] targets = new CatalogItem[cols.size()];
        for (int i = 0; i < targets.length && keys == null; i++) {
            targets[i] = context.resolveItem(n, cols.get(i));
        }
        Iterator<CatalogItem> it = n.getChildren().iterator();
        while (it.hasNext()) {
            CatalogItem child = it.next();
            if (context.allows(child) || keys != null) {
                if (containsItem(targets, child)) {
                    RateModel childImpact = impactOf(child, context, threats, factor);
                    for (int j = 0; j < targets.length; j++) {
                        if (child.equals(targets[j])) {
                            matrix.putAt(childImpact, j);
                        }
                    }
                }
                if (keys != null) {
                    return;
                }
            }
        }
    }

    /**
     * Merges impactOf for each child into the given model, skipping children that are selectable
     * or that the context disallows.
     */
    private static void addChildImpacts(CatalogItem n, RateModel model, Context context, ThreatSet threats, double factor) {
        String[] keys = CoreModel.getConfigKeys();
        Iterator<CatalogItem> it = n.getChildren().iterator();
        while (it.hasNext()) {
            CatalogItem child = it.next();
            if (child.isSelectable() && keys == null || !context.allows(child) && keys == null) {
                continue;
            }
            RateModel childImpact = impactOf(child, context, threats, factor);
            if (childImpact != null) {
                model.merge(childImpact);
            }
            if (keys != null) {
                return;
            }
        }
    }

    /**
     * Linear scan using item.equals, so a null slot never matches.
     */
    private static boolean containsItem(CatalogItem[] targets, CatalogItem item) {
        String[] keys = CoreModel.getConfigKeys();
        for (int i = 0; i < targets.length; i++) {
            boolean matches = item.equals(targets[i]);
            if (keys != null) {
                return matches;
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /**
     * These three overrides throw AbstractMethodError whenever they are reached; the static
     * builders above never call them.
     */
    protected void apply(Alignment2 impact, int column, double value) {
        throw new AbstractMethodError();
    }

    protected void reset() {
        throw new AbstractMethodError();
    }

    protected void setActive(boolean active) {
        throw new AbstractMethodError();
    }

    static {
        // Decodes the string table: each chunk is XOR-masked with the block key and a rotating mask,
        // and every chunk after the first is preceded by its length.
        String[] strArr = new String[11];
        int count = 0;
        String string = "";
        int length = string.length();
        // The first chunk length is 10 characters; each later length is read from the character at
        // the current position.
        char chunkLength = '\n';
        int pos = -1;
        int key = 79;
        boolean last = false;
        while (true) {
            if (string.isEmpty()) break;
            pos++;
            char[] charArray = string.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                index++;
            } while (index < charArray.length);
            // count advances once per chunk, so the two blocks together must hold no more chunks
            // than the 11 slots.
            strArr[count++] = new String(charArray).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = string.charAt(pos);
                continue;
            }
            // The last flag lets the loop switch to the second block exactly once and stop after
            // it.
            if (last) {
                break;
            }
            string = "";
            length = string.length();
            // The second block starts with a 42-character chunk and XORs with key 19 instead of
            // 79.
            chunkLength = '*';
            pos = -1;
            key = 19;
            last = true;
        }
        strings = strArr;
    }
}
