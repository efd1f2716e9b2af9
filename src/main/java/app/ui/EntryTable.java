/*
 * Keeps a table of CellState entries, each keyed by an Item2 and an Asset, with indexes by owner
 * and by asset that are built on demand and dropped on every insert or removal. Entries come in
 * from XML through load (plain entries first, then overrides), from edits through the setEntry
 * methods, and from computed weights that sync, refreshAll and propagate merge into the table.
 * Each change stamps a version from Clock.now(); refresh and reload save and restore the entries,
 * the items' option states and that version together. writeTo writes the entries and the per-item
 * manual marks back out. When a mode PathNode is set, loading, writing and snapshots are skipped,
 * and so is the excluded-asset filter.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class EntryTable {
    private final AppContext context;
    /**
     * When non-null, load, writeTo, refresh and reload do nothing, and register, sync and
     * propagate stop rejecting entries whose asset is excluded.
     */
    private final PathNode mode;
    /**
     * Read once at construction; computeEntriesSimple checks this column's index against the
     * scaled multiplier before it computes anything.
     */
    private final Column baseKey;
    /**
     * Filled on the first getTotals miss and reused afterwards, so later changes to the tool
     * registry are not seen here.
     */
    private Mode2 fallbackTotal = null;
    /**
     * Holds Long.MIN_VALUE until the first bumpVersion; savedVersion is the copy taken by refresh
     * and put back by reload.
     */
    private long version = Long.MIN_VALUE;
    private long savedVersion = Long.MIN_VALUE;
    /**
     * Each entry is stored as its own key, so a lookup with an equal key returns the stored
     * instance; lookups reset lookupKey to an item and asset, so an entry is found only when
     * CellState equality matches that key.
     */
    private final Map<CellState, CellState> entryMap = new HashMap<>();
    /**
     * Snapshot list filled by refresh; reload iterates it, so refresh has to run before reload.
     */
    private Collection<CellState> clipboard;
    /**
     * One mutable key shared by find, findOrAdd and remove, so these calls must not overlap; they
     * use it only for lookup and removal and never store it.
     */
    private final CellState lookupKey = new CellState(null, null);
    /**
     * Built on demand by entriesFor and set to null by putEntry and removeEntry; a list already
     * handed out is left as it was, not edited.
     */
    private Map<Item2, Collection<CellState>> byOwner;
    private Map<Asset, Collection<CellState>> byAsset;
    /**
     * Set by requestRefresh and cleared only by endRefresh, so each requestRefresh needs a
     * matching endRefresh.
     */
    private boolean refreshing;

    // Restores the entries saved by refresh().
    public void reload() {
        String flag = Config.getFlag();
        ModeState ms = context.getModeState();
        // Runs only without a mode and while the mode state is unlocked, the same condition
        // refresh checks, so a snapshot is never restored under other conditions.
        if (this.mode == null && !ms.isLocked()) {
            // Both indexes are dropped as the map is emptied; putEntry drops them again as each
            // saved entry is re-added.
            this.entryMap.clear();
            this.byOwner = null;
            this.byAsset = null;
            for (Item2 node : context.getPageRegistry().getAllItems()) {
                node.restoreOptionStates();
                if (flag != null) break;
            }
            for (CellState entry : this.clipboard) {
                // The entry objects in the snapshot are the same instances that were live, so
                // their fields come back through restoreState rather than from the list itself.
                entry.restoreState();
                putEntry(entry);
                if (flag != null) return;
            }
            // Puts the version back to its saved value, so getVersion matches the restored content
            // and not the edits since refresh.
            this.version = this.savedVersion;
        }
    }

    // Saves the current entries so that reload() can bring them back.
    public void refresh() {
        String flag = Config.getFlag();
        ModeState ms = context.getModeState();
        if (this.mode == null && !ms.isLocked()) {
            for (Item2 node : context.getPageRegistry().getAllItems()) {
                node.saveOptionStates();
                if (flag != null) break;
            }
            // Copies only the map's values, so later puts or removals leave the snapshot alone;
            // saveState below keeps each entry's own fields.
            this.clipboard = new ArrayList<>(this.entryMap.values());
            for (CellState entry : this.clipboard) {
                entry.saveState();
                if (flag != null) return;
            }
            this.savedVersion = this.version;
        }
    }

    /**
     * put replaces any entry equal to this one, and both indexes are dropped so the next
     * entriesFor or entriesOfKind rebuilds them from entryMap.
     */
    private void putEntry(CellState cellState) {
        this.entryMap.put(cellState, cellState);
        this.byOwner = null;
        this.byAsset = null;
    }

    private void removeEntry(CellState entry) {
        this.entryMap.remove(entry);
        this.byOwner = null;
        this.byAsset = null;
    }

    public long getVersion() {
        return this.version;
    }

    /**
     * The version is a clock stamp, not a counter.
     */
    public void bumpVersion() {
        this.version = Clock.now();
    }

    public EntryTable(AppContext context) {
        this(context, null);
    }

    public EntryTable(AppContext context, PathNode mode) {
        this.context = context;
        this.mode = mode;
        this.baseKey = CommandRegistry.getDefault();
    }

    /**
     * Entries are loaded before overrides because loadOverrides updates only entries that find
     * returns, so an override for a pair with no entry is dropped.
     */
    public void load(XmlNode xmlNode) {
        loadEntries(xmlNode);
        loadOverrides(xmlNode);
        bumpVersion();
    }

    /**
     * Reads two child lists: the first creates or updates entries with rate, weighting, label and
     * values, and the second marks the item manual for the named asset. Weighting types seen in
     * the first list seed the tool registry, but only when it is empty.
     */
    private void loadEntries(XmlNode xmlNode) {
        String flag = Config.getFlag();
        Set<Mode2> types = new HashSet<>();
        XmlNode entries = xmlNode.findPath(new String[]{strings[13], strings[9]});
        if (entries == null) {
            return;
        }
        // With a mode set, nothing is loaded even when the element exists.
        if (this.mode != null) {
            return;
        }
        ItemList2 typeIdForNewEntry = context.getToolRegistry();
        XmlNode entryNode = null;
        Item2 node = null;
        for (XmlNode child : entries.getChildren(strings[7])) {
            entryNode = child;
            String nodeId = entryNode.getString("", (String) null);
            Item2 node2 = this.context.getPageRegistry().findItem(nodeId);
            node = node2;
            if (flag != null) {
                break;
            }
            // Entries naming an unknown item are skipped.
            if (node == null && flag == null) {
                continue;
            }
            String assetName = entryNode.getString("", (String) null);
            Asset asset = AssetRegistry.find(assetName);
            // Entries whose asset is unknown or excluded are skipped.
            if (asset == null && flag == null || asset.isExcluded() && flag == null) {
                continue;
            }
            // findOrAdd marks the item manual for this asset when it creates the entry.
            CellState entry = findOrAdd(node, asset);
            if (entryNode.hasAttribute("")) {
                // The rate comes from a float attribute; a value that cannot be read defaults to
                // 0.
                entry.setRate(ScaleFactor.of(entryNode.getFloat("", 0f)));
            }
            if (entryNode.hasAttribute("")) {
                Mode2 type = null;
                String typeId = entryNode.getString("", (String) null);
                if (typeId != null) {
                    type = Mode2.parse(typeId);
                }
                // A type id that does not parse is logged, and the entry keeps whatever weighting
                // it had before.
                if (type == null) {
                    AppLogger.logMissingType(typeId);
                }
                if (type != null) {
                    types.add(type);
                    entry.setWeighting(type);
                }
            }
            XmlNode deliveryCount = entryNode.getChild(strings[14]);
            if (deliveryCount != null) {
                entry.setLabel(deliveryCount.getContent());
            }
            for (XmlNode valueNode : entryNode.getChildren(strings[3])) {
                loadEntryValues(entry, valueNode);
                if (flag != null) break;
            }
            if (flag != null) break;
        }
        // Pairs in this second list are not turned into entries; clearKind only marks the item
        // manual for that asset.
        for (XmlNode child : entries.getChildren(strings[2])) {
            entryNode = child;
            String nodeId = entryNode.getString("", (String) null);
            node = this.context.getPageRegistry().findItem(nodeId);
            if (flag != null) {
                return;
            }
            if (node == null && flag == null) {
                continue;
            }
            String assetName = entryNode.getString("", (String) null);
            Asset asset = AssetRegistry.find(assetName);
            if (asset != null) {
                clearKind(node, asset);
            }
            if (flag != null) break;
        }
        // The types collected above are added only when the registry is empty, so an existing tool
        // list is never extended from file data.
        if (typeIdForNewEntry.size() == 0) {
            typeIdForNewEntry.addAll(types);
        }
    }

    private void loadOverrides(XmlNode xmlNode) {
        String flag = Config.getFlag();
        XmlNode entries = xmlNode.getChild(strings[11]);
        if (entries == null) {
            // Falls back to a second path when the direct child is missing.
            entries = xmlNode.findPath(new String[]{strings[5], strings[0]});
        }
        if (entries == null) {
            return;
        }
        if (this.mode != null) {
            return;
        }
        for (XmlNode child : entries.getChildren(strings[18])) {
            String nodeId = child.getString("", (String) null);
            Item2 node = this.context.getPageRegistry().findItem(nodeId);
            if (node == null && flag == null) {
                continue;
            }
            String assetName = child.getString("", (String) null);
            Asset asset = AssetRegistry.find(assetName);
            if (asset == null) {
                // An asset name that matches nothing exactly falls back to an ancestor lookup
                // before it is given up.
                asset = AssetRegistry.findAncestor(assetName);
            }
            if (asset == null && flag == null || asset.isExcluded() && flag == null) {
                continue;
            }
            CellState entry = find(node, asset);
            if (entry != null) {
                loadEntryValues(entry, child);
            }
            if (flag != null) break;
        }
    }

    /**
     * Reads one value for one column; a node whose column cannot be resolved is ignored.
     */
    private void loadEntryValues(CellState entry, XmlNode node) {
        Column column = CommandRegistry.find(node.getString(strings[1], (String) null));
        if (column == null) {
            return;
        }
        CellValue value = null;
        if (node.hasAttribute("")) {
            // A percentage attribute is scaled by 100 and rounded, for example 0.125 gives 12.5
            // and rounds to 13; zero, negative or unreadable values (the default is -1) become
            // EMPTY.
            float pct = node.getFloat("", -1f);
            if (pct <= 0) {
                value = CellValue.EMPTY;
            } else {
                value = CellValue.of(Math.round(pct * 100));
            }
        } else if (node.hasAttribute(strings[8])) {
            // An integer quantity is stored as is; zero, negative or the -1 default becomes EMPTY.
            int qty = node.getInt(strings[4], -1);
            if (qty <= 0) {
                value = CellValue.EMPTY;
            } else {
                value = CellValue.of(qty);
            }
        } else if (node.hasAttribute(strings[16])) {
            int qty = node.getInt(strings[12], -1);
            if (qty <= 0) {
                value = CellValue.EMPTY;
            } else {
                value = CellValue.of(qty);
            }
        }
        if (value == null) {
            // When none of the three numeric attributes is present, the value is read from the
            // node through the context binder.
            value = new CellValue(this.context.getContextBinder().read(node));
        }
        if (value == null) {
            return;
        }
        entry.setValue(column, value);
    }

    /**
     * Rejects entries whose asset is excluded (only when no mode is set) and entries whose item is
     * disabled, expanded or not alive. An item that is off for the asset is only logged, and its
     * entry is still stored and the version bumped.
     */
    public void register(CellState cellState) {
        if (this.mode == null && cellState.getPeriod().isExcluded()) {
            return;
        }
        Item2 node = cellState.getModel();
        if (!node.isEnabled() || node.isExpanded()) {
            return;
        }
        if (!node.isAliveFlag()) {
            return;
        }
        if (node.isOff(cellState.getPeriod())) {
            Log.logPair(strings[10], strings[6]);
        }
        putEntry(cellState);
        bumpVersion();
    }

    /**
     * The returned entry may not be in the table if register rejected it.
     */
    public CellState add(Item2 node, Asset asset) {
        CellState entry = new CellState(node, asset);
        register(entry);
        return entry;
    }

    /**
     * Returns null for an expanded item or an asset whose group is not reachable, even when a
     * matching entry is stored.
     */
    public CellState find(Item2 node, Asset asset) {
        if (node.isExpanded()) {
            return null;
        }
        if (!context.isGroupReachable(asset)) {
            return null;
        }
        lookupKey.reset(node, asset);
        CellState entry = this.entryMap.get(lookupKey);
        return entry;
    }

    public ScaleFactor getValue(Item2 node, Asset asset) {
        CellState entry = find(node, asset);
        if (entry == null) {
            // A missing entry reads as ZERO rather than null.
            return ScaleFactor.ZERO;
        }
        return entry.getRate();
    }

    public Mode2 getTotals(Item2 node, Asset asset) {
        CellState entry = find(node, asset);
        if (entry == null) {
            // A missing entry falls back to the first tool registry type, cached in fallbackTotal.
            return loadFallbackTotal();
        }
        return entry.resolveWeighting();
    }

    private Mode2 loadFallbackTotal() {
        if (this.fallbackTotal == null) {
            this.fallbackTotal = context.getToolRegistry().first();
        }
        return this.fallbackTotal;
    }

    /**
     * Unlike find, removal does not check expansion or reachability, so it can drop entries that
     * find would hide.
     */
    public void remove(Item2 node, Asset asset) {
        lookupKey.reset(node, asset);
        removeEntry(lookupKey);
    }

    /**
     * Looks up the map directly without find's checks. A new entry marks the owner manual for the
     * asset and is registered; if register rejects it, the caller still gets the unstored entry,
     * and each later call builds another one.
     */
    CellState findOrAdd(Item2 owner, Asset asset) {
        lookupKey.reset(owner, asset);
        CellState entry = this.entryMap.get(lookupKey);
        if (entry == null) {
            entry = new CellState(owner, asset);
            owner.setManual(asset);
            register(entry);
        }
        return entry;
    }

    public void setEntry(Item2 node, Asset asset, ScaleFactor value, Column column, CellValue qty) {
        // Creating the entry already bumped the version once; the bump below marks the update.
        CellState entry = findOrAdd(node, asset);
        entry.setRate(value);
        // A null column means only the rate is changed.
        if (column != null) {
            entry.setValue(column, qty);
        }
        bumpVersion();
    }

    public void setEntryValues(Item2 node, Asset asset, ScaleFactor value, CellValue[] qtys) {
        // A negative rate removes the pair instead of storing it; zero is stored.
        if (value.getValue() < 0) {
            remove(node, asset);
            return;
        }
        CellState entry = findOrAdd(node, asset);
        entry.setRate(value);
        entry.replaceValues(qtys);
        bumpVersion();
    }

    public void setEntryTotal(Item2 node, Asset asset, ScaleFactor value, Mode2 type) {
        // Same negative-rate rule as setEntryValues, with the weighting set directly instead of
        // the values.
        if (value.getValue() < 0) {
            remove(node, asset);
            return;
        }
        CellState entry = findOrAdd(node, asset);
        entry.setRate(value);
        entry.setWeightingDirect(type);
        bumpVersion();
    }

    /**
     * Folds each entry's weighting with Mode2.combine, starting from null; returns null for an
     * expanded item or one with no entries.
     */
    public Mode2 sumTotals(Item2 node) {
        String flag = Config.getFlag();
        if (!hasEntries(node)) {
            return null;
        }
        Collection<CellState> entries = entriesFor(node);
        if (entries == null) {
            return null;
        }
        Mode2 result = null;
        for (CellState entry : entries) {
            result = Mode2.combine(result, entry.getWeighting());
            if (flag != null) break;
        }
        return result;
    }

    /**
     * Adds up this column's value across the owner's entries, skipping entries with no value;
     * returns null when there are no entries or none has a value.
     */
    public CellValue sumValues(Item2 owner, Column column) {
        String flag = Config.getFlag();
        if (!hasEntries(owner)) {
            return null;
        }
        Collection<CellState> entries = entriesFor(owner);
        if (entries == null) {
            return null;
        }
        CellValue sum = null;
        for (CellState entry : entries) {
            CellValue qty = entry.getValue(column);
            if (flag != null) {
                return qty;
            }
            if (qty != null) {
                sum = CellValue.sum(sum, qty);
            }
            if (flag != null) break;
        }
        return sum;
    }

    public boolean hasCovering(Item2 node, Asset asset) {
        String flag = Config.getFlag();
        // Uses entriesFor directly, so unlike hasEntries this does not treat expanded items as
        // empty.
        for (CellState entry : entriesFor(node)) {
            Asset covering = entry.getPeriod();
            if (covering != null && covering.covers(asset)) {
                return true;
            }
            if (flag != null) break;
        }
        return false;
    }

    /**
     * Skipped with a mode, or when the mode state is locked and does not allow saving. Inside one
     * wrapper element it writes every entry, then one element for each item and flat asset pair
     * that the item marks manual.
     */
    public void writeTo(XmlStreamWriter xmlStreamWriter, boolean flag) {
        String flag1 = Config.getFlag();
        if (this.mode != null) {
            return;
        }
        ModeState ms = context.getModeState();
        if (ms.isLocked() && !ms.allowsSave()) {
            return;
        }
        xmlStreamWriter.startElement(strings[5]);
        for (CellState entry : this.entryMap.values()) {
            entry.write(xmlStreamWriter, flag);
            if (flag1 != null) break;
        }
        for (Item2 node : context.getPageRegistry().getAllItems()) {
            if (flag1 != null) return;
            // Items without any manual option are not checked against the asset list.
            if (!node.hasManualOption() && flag1 == null) continue;
            for (Asset asset : AssetRegistry.getFlat()) {
                boolean flagged = node.isManual(asset);
                if (flag1 != null) break;
                if (flagged) {
                    writeFlagged(xmlStreamWriter, node, asset, flag);
                }
                if (flag1 != null) break;
            }
            if (flag1 != null) break;
        }
        xmlStreamWriter.endElement();
    }

    /**
     * The asset attribute is left out when the asset is null; the flag is passed through to the
     * item's label.
     */
    private void writeFlagged(XmlStreamWriter xmlStreamWriter, Item2 node, Asset asset, boolean flag) {
        xmlStreamWriter.startElement(strings[15]);
        xmlStreamWriter.attribute("", node.getLabel(flag));
        if (asset != null) {
            xmlStreamWriter.attribute("", asset.getName());
        }
        xmlStreamWriter.endElement();
    }

    /**
     * Gives every registry item a key; expanded or not-alive items get an empty list, so sync
     * keeps only their available entries and adds none.
     */
    public Map<Item2, Collection<CellState>> collectByOwner(EnvironmentDescriptor environmentDescriptor) {
        String flag = Config.getFlag();
        Map<Item2, Collection<CellState>> result = new HashMap<>();
        for (Item2 node : context.getPageRegistry().getAllItems()) {
            if (node.isExpanded() || !node.isAliveFlag()) {
                result.put(node, Collections.emptyList());
                if (flag != null) {
                    result.put(node, computeEntries(node, environmentDescriptor));
                }
            } else {
                result.put(node, computeEntries(node, environmentDescriptor));
            }
            if (flag != null) break;
        }
        return result;
    }

    /**
     * An item with no flag bits yields no entries; a null descriptor falls back to the item's own
     * style context, and edition two uses the simple computation.
     */
    private Collection<CellState> computeEntries(Item2 owner, EnvironmentDescriptor environmentDescriptor) {
        BitSet bits = owner.getFlagBits();
        if (bits.isEmpty()) {
            return Collections.emptyList();
        }
        if (environmentDescriptor == null) {
            environmentDescriptor = owner.getStyleContext();
        }
        if (Edition.isEditionTwo()) {
            return computeEntriesSimple(owner, environmentDescriptor);
        } else {
            return computeEntriesBits(owner, bits, environmentDescriptor);
        }
    }

    /**
     * First merges, for each asset, the weights from all of the owner's flag classes; a
     * non-excluded asset whose weight does not intersect the bits is skipped, while excluded
     * assets are always merged. Weight.merge returning null keeps the earlier merge for that
     * asset.
     */
    private List<CellState> computeEntriesBits(Item2 owner, BitSet bits, EnvironmentDescriptor environmentDescriptor) {
        String flag = Config.getFlag();
        List<CellState> result = new ArrayList<>();
        Map<Asset, Weight> weightMap = new HashMap<>();
        for (ClassNode classNode : owner.getFlags()) {
            Map<Asset, Weight> weights = environmentDescriptor.getWeights(classNode);
            Set<Asset> keys = weights.keySet();
            for (Asset asset : keys) {
                Weight weight = weights.get(asset);
                if (!asset.isExcluded() && flag == null && !weight.intersects(bits)) continue;
                Weight weight2 = weightMap.get(asset);
                weight2 = Weight.merge(weight2, weight, asset.isExcluded(), bits);
                if (weight2 != null) {
                    weightMap.put(asset, weight2);
                }
                if (flag != null) break;
            }
            if (flag != null) break;
        }
        ModifierMap modifierMap = context.getScreenManager();
        for (Asset asset : weightMap.keySet()) {
            Weight weight = weightMap.get(asset);
            // A non-excluded asset is kept only when its merged weight applies to the bits.
            if (!asset.isExcluded() && !weight.appliesTo(bits) && flag == null) {
                continue;
            }
            double v = weight.getWeight();
            int[] counts = weight.getCounts();
            // The rate is the weight times the slot multiplier for this owner and asset.
            double w = v * modifierMap.slotMultiplier(owner, asset);
            boolean valorising = false;
            for (int i = 0; i < counts.length; i++) {
                if (flag != null) {
                    valorising = true;
                    break;
                }
                if (counts[i] > 0) {
                    // Positive counts are scaled per index and cast to int, which truncates, for
                    // example 3 at 0.5 gives 1.5 and becomes 1; an entry is built only if some
                    // scaled count stays above 0.
                    counts[i] = (int) (counts[i] * modifierMap.scaledMultiplier(owner, i));
                }
                valorising |= (counts[i] > 0);
            }
            if (valorising || flag != null) {
                CellState entry = new CellState(owner, asset);
                entry.setValidator(environmentDescriptor);
                entry.setRate(ScaleFactor.of(w));
                for (Column column : CommandRegistry.getEntries()) {
                    // Counts are read by column index, so the counts array must reach every index
                    // that CommandRegistry.getEntries() returns.
                    entry.setAmount(column, Percent.of(counts[column.getIndex()]));
                    if (flag != null) break;
                }
                // A fixed weight yields a locked entry, which sync handles differently from
                // unlocked ones.
                if (weight.isFixed()) {
                    entry.lock();
                }
                result.add(entry);
            }
            if (flag != null) break;
        }
        return result;
    }

    private List<CellState> computeEntriesSimple(Item2 owner, EnvironmentDescriptor environmentDescriptor) {
        String flag = Config.getFlag();
        List<CellState> result = new ArrayList<>();
        ModifierMap modifierMap = context.getScreenManager();
        // Nothing is computed when the base column's scaled multiplier is 0 or below.
        if (modifierMap.scaledMultiplier(owner, baseKey.getIndex()) <= 0) {
            return result;
        }
        Map<Asset, Weight> weightMap = new HashMap<>();
        for (ClassNode classNode : owner.getFlags()) {
            Map<Asset, Weight> weights = environmentDescriptor.getWeights(classNode);
            Set<Asset> keys = weights.keySet();
            for (Asset asset : keys) {
                Weight weight = weights.get(asset);
                // A non-excluded asset whose weight has no mode is skipped; others are combined
                // across flag classes without any bit test.
                if (!asset.isExcluded() && flag == null && weight.getMode() == null) continue;
                Weight weight2 = weightMap.get(asset);
                Weight delta = Weight.combine(weight2, weight);
                weightMap.put(asset, delta);
                if (flag != null) break;
            }
            if (flag != null) break;
        }
        Set<Asset> keys = weightMap.keySet();
        for (Asset asset : keys) {
            Weight weight = weightMap.get(asset);
            double v = weight.getWeight();
            Mode2 type = weight.getMode();
            // A non-excluded asset is kept only when its merged mode exists and has a positive
            // count.
            if (!asset.isExcluded() && (type == null || type.count() <= 0) && flag == null) continue;
            CellState entry = new CellState(owner, asset);
            entry.setRate(ScaleFactor.of(v));
            entry.setWeighting(type);
            if (weight.isFixed()) {
                entry.lock();
            }
            result.add(entry);
            if (flag != null) break;
        }
        return result;
    }

    /**
     * For each owner, available stored entries are kept and all others removed; the expected
     * entries are then added unless they are excluded (no mode), equal to a kept entry, or for an
     * asset the owner has off. An unlocked expected entry is always stored, and a locked one only
     * when an equal entry was stored before this sync. With an undo history, each put or removal
     * is wrapped by a RowSynchronizer prepared before and after it.
     */
    public void sync(Map<Item2, Collection<CellState>> expectedEntriesByOwner, UndoHistory undoHistory, AbstractTableModel abstractTableModel) {
        String flag = Config.getFlag();
        if (expectedEntriesByOwner == null || expectedEntriesByOwner.isEmpty()) {
            return;
        }
        for (Item2 owner : expectedEntriesByOwner.keySet()) {
            // This list is taken before any removal; removeEntry drops the cache but not this
            // list, so the locked check below still sees the entries stored before the sync.
            Collection<CellState> usedEntries = entriesFor(owner);
            Set<CellState> used = new HashSet<>();
            for (CellState entry : usedEntries) {
                if (entry.isAvailable()) {
                    used.add(entry);
                    if (flag == null) continue;
                }
                RowSynchronizer rowSynchronizer = undoHistory == null
                        ? null
                        : new RowSynchronizer(this, owner, entry.getPeriod(), abstractTableModel);
                if (rowSynchronizer != null) {
                    rowSynchronizer.prepareInsert();
                }
                removeEntry(entry);
                if (undoHistory != null) {
                    rowSynchronizer.prepareDelete();
                }
                if (flag != null) break;
            }
            for (CellState entry : expectedEntriesByOwner.get(owner)) {
                if (this.mode == null && entry.getPeriod().isExcluded() && flag == null) continue;
                if (used.contains(entry) && flag == null) continue;
                if (owner.isOff(entry.getPeriod()) && flag == null) continue;
                if (!entry.isLocked()) {
                    RowSynchronizer rowSynchronizer = undoHistory == null
                            ? null
                            : new RowSynchronizer(this, owner, entry.getPeriod(), abstractTableModel);
                    if (rowSynchronizer != null) {
                        rowSynchronizer.prepareInsert();
                    }
                    putEntry(entry);
                    if (undoHistory != null) {
                        rowSynchronizer.prepareDelete();
                    }
                    if (flag == null) continue;
                }
                if (entry.isLocked()) {
                    // Uses equals, so a locked entry replaces an earlier equal one but never adds
                    // a pair that was not stored before.
                    if (containsEntry(usedEntries, entry)) {
                        RowSynchronizer rowSynchronizer = undoHistory == null
                                ? null
                                : new RowSynchronizer(this, owner, entry.getPeriod(), abstractTableModel);
                        if (rowSynchronizer != null) {
                            rowSynchronizer.prepareInsert();
                        }
                        putEntry(entry);
                        if (undoHistory != null) {
                            rowSynchronizer.prepareDelete();
                        }
                    }
                }
                if (flag != null) break;
            }
            if (flag != null) break;
        }
    }

    /**
     * Linear scan by equals rather than identity.
     */
    private boolean containsEntry(Collection<CellState> collection, CellState entry) {
        String flag = Config.getFlag();
        for (CellState current : collection) {
            if (current.equals(entry)) return true;
            if (flag != null) break;
        }
        return false;
    }

    /**
     * Matches owners by identity and caches the result, even an empty list, until the next put or
     * removal; the cached list itself is returned, so changing it changes the cache.
     */
    public Collection<CellState> entriesFor(Item2 owner) {
        String flag = Config.getFlag();
        if (this.byOwner == null) {
            this.byOwner = new HashMap<>();
        }
        Collection<CellState> result = this.byOwner.get(owner);
        if (result == null) {
            result = new ArrayList<>();
            this.byOwner.put(owner, result);
            for (CellState entry : this.entryMap.keySet()) {
                if (entry.getModel() == owner) {
                    result.add(entry);
                }
                if (flag != null) break;
            }
        }
        return result;
    }

    /**
     * Same caching as entriesFor, matching each entry's asset by identity.
     */
    Collection<CellState> entriesOfKind(Asset asset) {
        String flag = Config.getFlag();
        if (this.byAsset == null) {
            this.byAsset = new HashMap<>();
        }
        Collection<CellState> result = this.byAsset.get(asset);
        if (result == null) {
            result = new ArrayList<>();
            this.byAsset.put(asset, result);
            for (CellState entry : this.entryMap.keySet()) {
                if (entry.getPeriod() == asset) {
                    result.add(entry);
                }
                if (flag != null) break;
            }
        }
        return result;
    }

    public void requestRefresh() {
        if (this.refreshing) {
            return;
        }
        // The guard is set before the edition check, so an early return still blocks later calls
        // until endRefresh.
        this.refreshing = true;
        ModeState ms = context.getModeState();
        boolean editable = this.mode == null && !ms.isLocked() && !ms.keepsEdits();
        // In editions other than three and four, the recompute runs only when the table is not
        // editable: a mode is set, or the state is locked or keeps edits.
        if (!Edition.isEditionThree() && !Edition.isEditionFour() && editable) {
            return;
        }
        Log.log(strings[17]);
        // Recomputes every item with its own style context and syncs without undo or a table
        // model.
        sync(collectByOwner(null), null, null);
    }

    /**
     * Expanded or not-alive items lose all their entries. Other items only get computed entries
     * registered, so stale entries for them are not removed, unlike in sync.
     */
    public void refreshAll(Collection<Item2> collection, EnvironmentDescriptor environmentDescriptor) {
        String flag = Config.getFlag();
        for (Item2 node : collection) {
            if (node.isExpanded() || !node.isAliveFlag()) {
                removeEntriesFor(node);
                if (flag != null) {
                    refreshOwner(environmentDescriptor, node);
                }
            } else {
                refreshOwner(environmentDescriptor, node);
            }
            if (flag != null) break;
        }
    }

    private void refreshOwner(EnvironmentDescriptor descriptor, Item2 owner) {
        String flag = Config.getFlag();
        ModeState ms = context.getModeState();
        // With no mode and a frozen mode state, nothing is recomputed.
        boolean frozen = this.mode == null && ms.isFrozen();
        if (frozen) return;
        BitSet bits;
        // A value-locked item is computed against all enabled ids from CommandRegistry instead of
        // its own flag bits.
        if (owner.isValueLocked()) {
            bits = CommandRegistry.getEnabledIds();
            if (flag != null) bits = owner.getFlagBits();
        } else {
            bits = owner.getFlagBits();
        }
        if (bits.isEmpty()) {
            return;
        }
        if (descriptor == null) {
            descriptor = owner.getStyleContext();
        }
        refreshOwnerBits(descriptor, owner, bits);
    }

    /**
     * Always uses the bits computation, whatever the edition. When no mode is set and the state
     * keeps edits, computed entries that report available are not registered, so the stored entry
     * for that pair stays.
     */
    private void refreshOwnerBits(EnvironmentDescriptor descriptor, Item2 owner, BitSet bits) {
        String flag = Config.getFlag();
        ModeState ms = context.getModeState();
        boolean skipEdited = this.mode == null && ms.keepsEdits();
        List<CellState> entries = computeEntriesBits(owner, bits, descriptor);
        for (CellState state : entries) {
            if (!skipEdited || !state.isAvailable()) {
                register(state);
            }
            if (flag != null) break;
        }
    }

    void notifyChanged(CellState cellState) {
        // An entry that is not available marks the item manual for its asset; an available one
        // clears the item's option for that asset.
        applyEntry(cellState.getModel(), cellState.getPeriod(), !cellState.isAvailable());
    }

    public void clearKind(Item2 node, Asset asset) {
        node.setManual(asset);
    }

    private void applyEntry(Item2 node, Asset asset, boolean flag) {
        String flag1 = Config.getFlag();
        if (flag) {
            node.setManual(asset);
            if (flag1 == null) return;
        }
        node.clearOption(asset);
    }

    public void endRefresh() {
        this.refreshing = false;
    }

    /**
     * Collects matches first and removes afterwards, since removing while iterating the key set
     * would fail with ConcurrentModificationException.
     */
    private void removeEntriesFor(Item2 node) {
        String flag = Config.getFlag();
        List<CellState> list = new ArrayList<>();
        for (CellState entry : this.entryMap.keySet()) {
            Item2 owner = entry.getModel();
            if (owner == node) {
                list.add(entry);
            }
            if (flag != null) break;
        }
        for (CellState entry : list) {
            removeEntry(entry);
            if (flag != null) break;
        }
    }

    /**
     * Applies only the first entry in the collection whose asset equals the given one: it is
     * stored when find returns nothing, otherwise it is copied into the existing entry. A null
     * collection is computed with the simple rules and the item's style context.
     */
    void propagate(Item2 node, Asset asset, Collection<CellState> collection) {
        String flag = Config.getFlag();
        if (node.isExpanded() || !node.isAliveFlag()) {
            return;
        }
        if (collection == null) {
            collection = computeEntriesSimple(node, node.getStyleContext());
        }
        for (CellState entry : collection) {
            if (this.mode == null && entry.getPeriod().isExcluded() && flag == null) continue;
            if (entry.getPeriod().equals(asset)) {
                CellState existing = find(node, asset);
                if (existing == null) {
                    putEntry(entry);
                    if (flag == null) break;
                }
                existing.copyFrom(entry);
                break;
            }
            if (flag != null) break;
        }
    }

    /**
     * Expanded items always report no entries, matching find.
     */
    public boolean hasEntries(Item2 node) {
        if (node.isExpanded()) {
            return false;
        }
        return !entriesFor(node).isEmpty();
    }

    public boolean hasKind(Asset asset) {
        return !entriesOfKind(asset).isEmpty();
    }

    /**
     * Name table read by index in the XML reads and writes and the log calls; it is filled once by
     * the static block below.
     */
    private static final String[] strings;

    // Decodes the packed string table; the first packed string uses key 109, the second key 125.
    static {
        String[] decoded = new String[19];
        int next = 0;
        String x = "";
        int y = x.length();

        int index = -1;
        int count = 14;
        int key = 109;
        boolean secondPart = false;

        while (true) {
            if (x.isEmpty()) break;
            index++;
            // Each segment's length comes from the character that follows the previous segment,
            // and the loop switches once to the second packed string with its own key.
            char[] segChars = x.substring(index, index + count).toCharArray();

            int i = 0;
            do {
                int keyByte = 0;
                switch (i % 7) {
                    case 0: keyByte = 0x2F; break;
                    case 1: keyByte = 0x03; break;
                    case 2: keyByte = 0x0F; break;
                    case 3: keyByte = 0x6C; break;
                    case 4: keyByte = 0x02; break;
                    case 5: keyByte = 0x7C; break;
                    default: keyByte = 0x45; break;
                }
                // Each character is XORed with the current key combined with one of seven key
                // bytes, cycling by position.
                segChars[i] ^= (key ^ keyByte);
                i++;
            } while (i < segChars.length);

            decoded[next++] = new String(segChars).intern();

            index += count;
            if (index < y) {
                count = x.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            x = "";
            y = x.length();
            count = 23;
            index = -1;
            key = 125;
            secondPart = true;
        }
        strings = decoded;
    }
}
