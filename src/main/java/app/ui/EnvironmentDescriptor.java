/*
 * Holds one environment's files, access filters, class selection and, per class, a map from asset
 * to weight that the file loaders fill through record and put. Adding a file indexes it once,
 * choosing a loader by extension. Weight and access lookups fall back to the store from
 * Registry.getStore() unless this object is that store. A class without weights of its own can
 * therefore still get them from the store.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An environment: the weights its files give each item class per asset, its filters, its class selection and its
 * files; classes it does not define fall back to the catalogue store ({@link Registry#getStore()}).
 */
public class EnvironmentDescriptor {
    private final List<File> files = new ArrayList<>();
    /**
     * Absolute files already indexed, so one file named by a relative and an absolute path is
     * loaded only once.
     */
    private final Set<File> indexed = new HashSet<>();
    private final List<AccessFilter> filters = new ArrayList<>();
    private final Set<ClassNode> selection = new LinkedHashSet<>();
    private final Map<ClassNode, Map<Asset, Weight>> weights = new LinkedHashMap<>();
    private ClassNode node;

    public EnvironmentDescriptor() {
    }

    public EnvironmentDescriptor(File file) {
        addFile(file);
    }

    public List<File> getFiles() {
        return Collections.unmodifiableList(files);
    }

    public void addFile(File file) {
        if (file == null || files.contains(file)) {
            return;
        }
        files.add(file);
        index(file);
    }

    public void index(File file) {
        // Set.add returns false for a file seen before, which makes a repeat call do nothing.
        if (file == null || !indexed.add(file.getAbsoluteFile())) {
            return;
        }
        try {
            String name = file.getName().toLowerCase();
            // The extension, ignoring case, picks the loader: XML, spreadsheets and zip archives
            // each have one, and any other name goes to the rule file parser.
            if (name.endsWith(".xml")) {
                new XmlConfigLoader(this).importFile(file);
            } else if (name.endsWith(".xlsx") || name.endsWith(".xlsm") || name.endsWith(".ods")
                    || name.endsWith(".zip")) {
                new RowImporter(this).importFile(file);
            } else {
                new RuleFileParser(this, file).applyEntries();
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public String describe(File file) {
        return DigestRegistry.digest(1, file);
    }

    public List<AccessFilter> getFilters() {
        return filters;
    }

    public void add(ClassNode cls) {
        if (cls != null) {
            selection.add(cls);
        }
    }

    public void reset() {
        selection.clear();
    }

    public Set<ClassNode> getSelection() {
        return Collections.unmodifiableSet(selection);
    }

    public void setNode(ClassNode cls) {
        node = cls;
        // Making a class current also gives it an empty weight map, so defines reports it before
        // any weight is recorded.
        if (cls != null) {
            weights.computeIfAbsent(cls, k -> new LinkedHashMap<>());
        }
    }

    public ClassNode getNode() {
        return node;
    }

    public void record(ClassNode cls, Asset asset, double weight, Mode2 mode, int[] percents, boolean fixed) {
        if (cls == null || asset == null) {
            return;
        }
        // Merges the bits of each column whose index has a positive percent; for percents {0, 5},
        // column 1 contributes and column 0 does not.
        BitSet bits = new BitSet();
        for (Column column : CommandRegistry.getEntries()) {
            int i = column.getIndex();
            if (percents != null && i >= 0 && i < percents.length && percents[i] > 0) {
                bits.or(column.bits());
            }
        }
        // A later record for the same class and asset replaces the earlier weight; a null mode
        // becomes Mode2.DEFAULT.
        weights.computeIfAbsent(cls, k -> new LinkedHashMap<>())
                .put(asset, new Weight(weight, percents, bits, mode == null ? Mode2.DEFAULT : mode, fixed));
    }

    /**
     * Sets only the weight amount of a class found by name. A null asset, a null or empty value,
     * or an unknown name is ignored, and an unknown name is logged.
     */
    public void put(Asset asset, String name, Value value) {
        if (asset == null || value == null || value.isEmpty()) {
            return;
        }
        ClassNode cls = Registry.getTypeRegistry().find(name);
        if (cls == null) {
            AppLogger.logOnceUnknown(name);
            return;
        }
        Map<Asset, Weight> map = weights.computeIfAbsent(cls, k -> new LinkedHashMap<>());
        Weight old = map.get(asset);
        if (old == null) {
            // A first weight gets one percent per registered column, each -1, and no bits.
            int[] percents = new int[CommandRegistry.count()];
            Arrays.fill(percents, -1);
            map.put(asset, new Weight(value.getAmount(), percents, null, Mode2.DEFAULT, false));
        } else {
            // An existing weight keeps its counts, mode and fixed flag; its bits are rebuilt from
            // the columns with a positive percent.
            BitSet bits = new BitSet();
            for (Column column : CommandRegistry.getEntries()) {
                if (old.getPercent(column) > 0) {
                    bits.or(column.bits());
                }
            }
            map.put(asset, new Weight(value.getAmount(), old.getCounts(), bits, old.getMode(), old.isFixed()));
        }
    }

    public boolean defines(ClassNode cls) {
        return weights.containsKey(cls);
    }

    public Map<Asset, Weight> getWeights(ClassNode cls) {
        // Own weights win even when the map is empty; only a class this environment never defined
        // is looked up in the store.
        Map<Asset, Weight> own = weights.get(cls);
        if (own != null) {
            return Collections.unmodifiableMap(own);
        }
        EnvironmentDescriptor fallback = fallback();
        return fallback == null ? Collections.emptyMap() : fallback.getWeights(cls);
    }

    public boolean allows(ClassNode cls, Asset asset) {
        if (cls == null) {
            return false;
        }
        // A non-empty selection admits a class only when the class or one of its ancestors is
        // selected.
        if (!selection.isEmpty() && !isSelected(cls)) {
            return false;
        }
        // Filters combine by "or": one allowing filter is enough, but when filters exist and none
        // allows, access is denied.
        if (!filters.isEmpty()) {
            boolean allowed = false;
            for (AccessFilter filter : filters) {
                if (filter.isAllowed(cls, asset)) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                return false;
            }
        }
        // The store must allow the access as well, unless this object is the store, where the
        // chain ends.
        EnvironmentDescriptor fallback = fallback();
        return fallback == null || fallback.allows(cls, asset);
    }

    private boolean isSelected(ClassNode cls) {
        for (ClassNode c = cls; c != null; c = c.getParent()) {
            if (selection.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the nearest descriptor attached to the class or an ancestor, skipping this one.
     * Otherwise it returns this when the class is a defined class or an ancestor of one, and null
     * in any other case.
     */
    public EnvironmentDescriptor find(ClassNode cls) {
        for (ClassNode c = cls; c != null; c = c.getParent()) {
            if (c.getInfo() != null && c.getInfo() != this) {
                return c.getInfo();
            }
        }
        for (ClassNode defined : weights.keySet()) {
            for (ClassNode c = defined; c != null; c = c.getParent()) {
                if (c == cls) {
                    return this;
                }
            }
        }
        return null;
    }

    /**
     * Walks the visible subtree depth-first; the set overload reads only the given classes without
     * descending.
     */
    public void collect(Collection<ValueHolder> out, float scale, ClassNode root) {
        if (root == null) {
            return;
        }
        collectOwn(out, scale, root);
        for (ClassNode child : root.getVisibleChildren()) {
            collect(out, scale, child);
        }
    }

    public void collect(Collection<ValueHolder> out, float scale, Set<ClassNode> roots) {
        for (ClassNode cls : roots) {
            collectOwn(out, scale, cls);
        }
    }

    private void collectOwn(Collection<ValueHolder> out, float scale, ClassNode cls) {
        Map<Asset, Weight> own = weights.get(cls);
        if (own == null) {
            return;
        }
        for (Map.Entry<Asset, Weight> e : own.entrySet()) {
            // Each weight is scaled first: with scale 0.5, a weight of 4 adds 2.
            float value = (float) (e.getValue().getWeight() * scale);
            ValueHolder found = null;
            for (ValueHolder holder : out) {
                if (holder.getValue() == e.getKey()) {
                    found = holder;
                    break;
                }
            }
            // Holders are matched by asset identity; an asset already present goes through
            // updateIfGreater instead of getting a second holder.
            if (found == null) {
                out.add(new ValueHolder(e.getKey(), ScaleFactor.of(value)));
            } else {
                found.updateIfGreater(value);
            }
        }
    }

    private EnvironmentDescriptor fallback() {
        EnvironmentDescriptor store = Registry.getStore();
        return store == this ? null : store;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (File file : files) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(file.getName());
        }
        return sb.toString();
    }
}
