/*
 * Per-column entries of one item, kept in insertion order, plus values pushed in from other items
 * through dependency rules. set, setInt and commit reset the whole project when something changes.
 * getValue combines an item's own effective value with its applied share by maximum, and
 * visibility, editability, icon key and bits are derived from the entries and these values.
 * recompute clears this store's applied shares, while applyAll writes shares into the applied maps
 * of dependency targets, merging by maximum, so a store's applied values only drop after its
 * recompute.
 */
package app.ui;

import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An item's per-column entries (the first edition's counterpart of Budget), with values applied from dependencies. */
public class StyleStore {

    private final AppContext project;
    private final Item2 node;
    private final Map<Column, Extension> entries = new LinkedHashMap<>();
    private final Map<Column, Extension> saved = new LinkedHashMap<>();
    /**
     * Values received from other stores' applyAll, one per column, kept at the largest share seen
     * since the last recompute.
     */
    private final Map<Column, NumberValue> applied = new HashMap<>();

    public StyleStore(Item2 node) {
        this.node = node;
        this.project = node.project;
    }

    public StyleStore(Item2 node, StyleStore old) {
        this(node);
        if (old != null) {
            // Copies the map, but the Extension objects themselves are shared with the old store.
            this.entries.putAll(old.entries);
        }
    }

    public void snapshot() {
        this.saved.clear();
        this.saved.putAll(this.entries);
    }

    public void commit() {
        this.snapshot();
        this.project.resetAll();
    }

    public void set(Column column, Extension entry) {
        if (column == null) {
            return;
        }
        Extension before = this.entries.get(column);
        // Null or the shared empty entry removes the column, so get later returns
        // Extension.empty() for it.
        if (entry == null || entry == Extension.empty()) {
            this.entries.remove(column);
        } else {
            this.entries.put(column, entry);
        }
        // Compared by reference, so putting an equal but new Extension still resets the project,
        // while passing null for an absent column does not.
        if (before != entry) {
            this.project.resetAll();
        }
    }

    public void setInt(Column column, int value) {
        this.set(column, new Extension(this.project, NumberValue.fromIndex(this.project, value), null, null));
    }

    public Extension get(Column column) {
        Extension entry = column == null ? null : this.entries.get(column);
        return entry == null ? Extension.empty() : entry;
    }

    public NumberValue getValue(Column column) {
        // A null column or a dead item reads as zero for every column.
        if (column == null || !this.node.isAliveFlag()) {
            return NumberValue.zero();
        }
        NumberValue own = this.get(column).getEffectiveValue();
        NumberValue extra = this.applied.get(column);
        // With own 5 and an applied share of 8 the value is 8; with no applied share the own value
        // is returned as is.
        NumberValue value = extra == null ? own : NumberValue.max(this.project, own, extra);
        return value == null ? NumberValue.zero() : value;
    }

    public boolean isVisible() {
        if (!this.node.isAliveFlag()) {
            return false;
        }
        for (Extension entry : this.entries.values()) {
            // Visibility looks only at own entries, not at applied shares.
            if (Extension.hasPositiveValue(entry)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEditable() {
        return this.node.isAliveFlag() && NumberValue.isPositive(this.getValue(CommandRegistry.getDefault()));
    }

    public String getIconKey() {
        // Returns the key of the first registry column, in registry order, whose combined value is
        // positive, or the empty string when none is.
        for (Column column : CommandRegistry.getEntries()) {
            if (!NumberValue.isNullOrEmpty(this.getValue(column)) && NumberValue.isPositive(this.getValue(column))) {
                return column.getKey();
            }
        }
        return "";
    }

    public BitSet getBits() {
        BitSet bits = new BitSet();
        if (!this.node.isAliveFlag()) {
            return bits;
        }
        for (Column column : CommandRegistry.getEntries()) {
            if (NumberValue.isPositive(this.getValue(column))) {
                bits.or(column.bits());
            }
        }
        return bits;
    }

    public void recompute() {
        this.applied.clear();
    }

    public void applyAll() {
        if (!this.node.isAliveFlag()) {
            return;
        }
        for (Map.Entry<Item2, Rule> dependency : this.node.getDependencyValues().entrySet()) {
            Rule rule = dependency.getValue();
            if (rule == null) {
                continue;
            }
            StyleStore target = dependency.getKey().getStyleStore();
            for (Column column : CommandRegistry.getEntries()) {
                NumberValue own = this.get(column).getEffectiveValue();
                // The rule is read with the same column as both arguments, so each column only
                // feeds the same column of the target.
                int score = rule.get(column, column);
                if (score == 0 || NumberValue.isNullOrEmpty(own) || own.getDoubleValue() == 0) {
                    continue;
                }
                // Scores of 100 or more pass the own value unchanged; lower scores scale it, so
                // own 40 with score 25 gives 40 * 25 / 100 = 10.
                NumberValue share = score >= 100 ? own : NumberValue.fromDouble(this.project, own.getDoubleValue() * score / 100d);
                // merge keeps the larger of an existing share and the new one, so several
                // dependencies on one target yield their maximum, not their sum.
                target.applied.merge(column, share, (a, b) -> NumberValue.max(this.project, a, b));
            }
        }
    }

    public void collectModifiers(Set<ModuleItem> targets) {
        if (!this.node.isAliveFlag()) {
            return;
        }
        for (Extension entry : this.entries.values()) {
            if (entry.getModifiers() != null) {
                targets.addAll(entry.getModifiers());
            }
        }
    }

    public void write(XmlStreamWriter out, boolean compact) {
        for (Map.Entry<Column, Extension> entry : this.entries.entrySet()) {
            // Writes one tag per stored entry, in the map's insertion order.
            entry.getValue().writeTag(out, this.node, entry.getKey(), compact);
        }
    }
}
