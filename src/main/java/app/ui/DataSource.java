/*
 * Holds uncommitted edits on top of the project's items. Per-item column and mode values live in
 * override maps, and getValue reads an override first, else the item's own value. Item-to-group
 * links are copied at construction and edited here. The aggregation methods work on this merged
 * view. commit writes the overrides and the full link sets back to the items, clears the value
 * overrides (links stay), and resets the context.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Working copy of the project's per-item column and mode values and item-group links, written back by commit(). */
public class DataSource {

    private final AppContext context;
    private final List<Item2> rootNodes = new ArrayList<>();
    /**
     * A key mapped to null means the value was removed: getValue then returns Extension.empty()
     * instead of the item's own value, and commit passes the null to setStyle.
     */
    private final Map<Item2, Map<Column, Extension>> values = new HashMap<>();
    private final Map<Item2, Map<Mode2, Extension>> modeValues = new HashMap<>();
    private final Map<Item2, Set<GroupNode>> links = new LinkedHashMap<>();

    public DataSource(AppContext context) {
        this.context = context;
        for (Item2 item : context.getPageRegistry().getAllItems()) {
            // Only items with the special flag become root nodes and get a link set.
            if (!item.hasSpecialFlag()) {
                continue;
            }
            rootNodes.add(item);
            // The link set starts with the item's definition, then its extra sources. The
            // LinkedHashSet keeps that order and drops any duplicate of the definition.
            Set<GroupNode> groups = new LinkedHashSet<>();
            if (item.getDefinition() != null) {
                groups.add(item.getDefinition());
            }
            Set<GroupNode> extra = item.getExtraSources();
            if (extra != null) {
                groups.addAll(extra);
            }
            links.put(item, groups);
        }
    }

    public AppContext getContext() {
        return context;
    }

    public List<Item2> getRootNodes() {
        return Collections.unmodifiableList(rootNodes);
    }

    public List<GroupNode> getProfiles() {
        return context.getNodeRegistry().getFlatNodes();
    }

    public Collection<GroupNode> getProfilesFor(Item2 item) {
        Set<GroupNode> groups = links.get(item);
        return groups == null ? Collections.emptySet() : Collections.unmodifiableSet(groups);
    }

    public List<Item2> getItemsFor(GroupNode profile) {
        List<Item2> items = new ArrayList<>();
        for (Map.Entry<Item2, Set<GroupNode>> e : links.entrySet()) {
            if (e.getValue().contains(profile)) {
                items.add(e.getKey());
            }
        }
        return items;
    }

    public void linkNode(Item2 item, GroupNode group) {
        if (item == null || group == null) {
            return;
        }
        // Also creates a set for an item that had none, so commit will write links to that item as
        // well.
        links.computeIfAbsent(item, k -> new LinkedHashSet<>()).add(group);
    }

    public void removeLink(Item2 item, GroupNode group) {
        Set<GroupNode> groups = links.get(item);
        // The item's definition can never be unlinked, and an item without a link set is ignored.
        if (groups == null || group == item.getDefinition()) {
            return;
        }
        groups.remove(group);
    }

    public Extension getValue(Item2 item, Column column) {
        Map<Column, Extension> map = values.get(item);
        if (map != null && map.containsKey(column)) {
            // For example, after removeValue(item, c), this returns Extension.empty() even though
            // the item has its own value for c.
            Extension e = map.get(column);
            return e == null ? Extension.empty() : e;
        }
        return item.getStyle(column);
    }

    public void setValue(Item2 item, Column column, Extension value) {
        values.computeIfAbsent(item, k -> new HashMap<>()).put(column, value);
    }

    public void removeValue(Item2 item, Column column) {
        setValue(item, column, null);
    }

    public boolean isBlank(Item2 item, Column column) {
        return NumberValue.hasBlank(getValue(item, column).getEffectiveValue());
    }

    public Extension getValue(Item2 item, Mode2 mode) {
        Map<Mode2, Extension> map = modeValues.get(item);
        if (map != null && map.containsKey(mode)) {
            Extension e = map.get(mode);
            return e == null ? Extension.empty() : e;
        }
        return item.getValueFor(mode);
    }

    public void setValue(Item2 item, Mode2 mode, Extension value) {
        modeValues.computeIfAbsent(item, k -> new HashMap<>()).put(mode, value);
    }

    public NumberValue getGroupValue(GroupNode group, Column column) {
        return aggregate(getItemsFor(group), column);
    }

    public NumberValue getGroupValue(GroupNode group, Mode2 mode) {
        // Items blank in the default command column, or with no positive value for the mode, are
        // skipped. Primary mode keeps the maximum starting from zero; otherwise the values are
        // summed.
        boolean primary = context.usesPrimaryMode();
        Column criterion = CommandRegistry.getDefault();
        NumberValue best = NumberValue.zero();
        double sum = 0;
        for (Item2 item : getItemsFor(group)) {
            if (criterion != null && isBlank(item, criterion)) {
                continue;
            }
            Extension e = getValue(item, mode);
            if (!Extension.hasPositiveValue(e)) {
                continue;
            }
            if (primary) {
                best = NumberValue.max(context, best, e.getEffectiveValue());
            } else {
                sum += e.getEffectiveValue().getDoubleValue();
            }
        }
        return primary ? best : NumberValue.fromDouble(context, sum);
    }

    public NumberValue getDefaultValue(Column column) {
        return aggregate(rootNodes, column);
    }

    /**
     * Blank items and null effective values are skipped. For values 2, 3 and one blank, primary
     * mode gives max(0,2,3)=3 and otherwise the sum is 5. With no counted item, the result is
     * zero.
     */
    private NumberValue aggregate(Collection<Item2> items, Column column) {
        boolean primary = context.usesPrimaryMode();
        NumberValue best = NumberValue.zero();
        double sum = 0;
        int count = 0;
        for (Item2 item : items) {
            if (isBlank(item, column)) {
                continue;
            }
            NumberValue v = getValue(item, column).getEffectiveValue();
            if (v == null) {
                continue;
            }
            if (primary) {
                best = NumberValue.max(context, best, v);
            } else {
                sum += v.getDoubleValue();
                count++;
            }
        }
        if (primary) {
            return best;
        }
        return count == 0 ? NumberValue.zero() : NumberValue.fromDouble(context, sum);
    }

    /**
     * Writes every column override, null included, then applies each mode override (null clears
     * it), then each full link set as a list.
     */
    public void commit() {
        for (Map.Entry<Item2, Map<Column, Extension>> e : values.entrySet()) {
            for (Map.Entry<Column, Extension> v : e.getValue().entrySet()) {
                e.getKey().setStyle(v.getKey(), v.getValue());
            }
        }
        for (Map.Entry<Item2, Map<Mode2, Extension>> e : modeValues.entrySet()) {
            for (Map.Entry<Mode2, Extension> v : e.getValue().entrySet()) {
                if (v.getValue() == null) {
                    e.getKey().clearValue(v.getKey());
                } else {
                    e.getKey().setValue(v.getKey(), v.getValue());
                }
            }
        }
        for (Map.Entry<Item2, Set<GroupNode>> e : links.entrySet()) {
            // The list holds the whole set, definition included, in insertion order.
            e.getKey().setExtraSources(new ArrayList<>(e.getValue()));
        }
        // Only the value overrides are cleared, so later reads fall back to the items; the link
        // sets stay as edited.
        values.clear();
        modeValues.clear();
        context.resetAll();
    }
}
