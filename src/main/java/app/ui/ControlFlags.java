package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

// Run-mode flags read by the table, tree and chart code. In the normal mode (0) current(), flagOne() and
// flagValue() give 0 and check(), next(), otherFlag() and flagTwo() give a non-zero value.
// An instance is a view's valued positions: every binding (Node4) of its source valued for its own layer and for
// each item that depends on that layer, per account the dependency rule reaches (see ValuationRecord).
final class ControlFlags {
    private static int mode;

    private final AppContext context;
    private final Supplier<Node4[]> source;

    ControlFlags(AppContext context, Supplier<Node4[]> source) {
        this.context = context;
        this.source = source;
    }

    static void setMode(int value) {
        mode = value;
    }

    static int current() {
        return mode;
    }

    static int check() {
        return mode == 0 ? 1 : 0;
    }

    static int flagOne() {
        return mode;
    }

    static int flagValue() {
        return mode;
    }

    static int next() {
        return mode == 0 ? 1 : 0;
    }

    static int otherFlag() {
        return mode == 0 ? 1 : 0;
    }

    static int flagTwo() {
        return mode == 0 ? 1 : 0;
    }

    /** The valued positions of the source's bindings, built anew from the current bindings and dependencies. */
    public List<Entry> getEntries() {
        List<Entry> result = new ArrayList<>();
        List<Node4> nodes = new ArrayList<>();
        for (Node4 node : this.source.get()) {
            if (node != null && node.getLayer() != null) {
                nodes.add(node);
            }
        }
        if (nodes.isEmpty()) {
            return result;
        }
        for (Node4 node : nodes) {
            result.add(new ValuationRecord(node.getLayer(), node.getGroup(), node));
        }
        for (Item2 holder : this.context.getPageRegistry().getAllItems()) {
            Map<Item2, Rule> dependencies = holder.getDependencyValues();
            if (dependencies == null || dependencies.isEmpty()) {
                continue;
            }
            for (Node4 node : nodes) {
                Item2 layer = node.getLayer();
                Rule rule = dependencies.get(layer);
                if (layer == holder || rule == null || node.getGroup() == null) {
                    continue;
                }
                for (Column account : CommandRegistry.getEntries()) {
                    if (rule.get(node.getGroup(), account) > 0) {
                        result.add(new ValuationRecord(holder, account, node));
                    }
                }
            }
        }
        return result;
    }

    public List<Entry> getAll() {
        return getEntries();
    }

    public List<Entry> getLayers() {
        return getEntries();
    }

    /** The entries of the holder on the layer, role, account and group; a null argument matches any. */
    private List<Entry> select(Item2 holder, Item2 layer, Asset role, Column account, Column group) {
        List<Entry> result = new ArrayList<>();
        for (Entry entry : getEntries()) {
            if ((holder == null || entry.getHolder() == holder)
                    && (layer == null || entry.getPortfolio() == layer)
                    && (role == null || entry.getSettings() == role)
                    && (account == null || entry.getAccount() == account)
                    && (group == null || entry.getMainAccount() == group)) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The highest value of the matching entries for the record, or null when none matches. */
    public NumberValue format(Record record, Item2 holder, Item2 layer, Asset role, Column account, Column group) {
        NumberValue result = null;
        for (Entry entry : select(holder, layer, role, account, group)) {
            result = NumberValue.max(this.context, result, entry.valueAt(record));
        }
        return result;
    }

    /** The highest alternative value of the matching entries for the record, or null when none matches. */
    public NumberValue formatPlain(Record record, Item2 holder, Item2 layer, Asset role, Column account, Column group) {
        NumberValue result = null;
        for (Entry entry : select(holder, layer, role, account, group)) {
            result = NumberValue.max(this.context, result, entry.altValueAt(record));
        }
        return result;
    }

    /** The highest colour level of the matching entries for the record, or null when none matches. */
    public ColorLevel resolve(Record record, Item2 holder, Item2 layer, Asset role, Column account, Column group) {
        ColorLevel result = null;
        for (Entry entry : select(holder, layer, role, account, group)) {
            result = ColorLevel.maxLevel(result, entry.rateAt(record));
        }
        return result;
    }

    /** The first entry of the holder on the account, layer, role and group, or null. */
    public Entry findEntry(Item2 holder, Column account, Item2 layer, Asset role, Column group) {
        List<Entry> found = select(holder, layer, role, account, group);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Entry> findEntries(Item2 holder, Column account, Item2 layer, Column group) {
        return select(holder, layer, null, account, group);
    }

    public NumberValue itemImpact(Record record, Item2 holder, Item2 layer, Asset role, Column account, Column group) {
        return format(record, holder, layer, role, account, group);
    }

    public ColorLevel itemLevel(Record record, Item2 holder, Item2 layer, Asset role, Column account, Column group) {
        return resolve(record, holder, layer, role, account, group);
    }

    public NumberValue itemRisk(Record record, Item2 holder, Item2 layer, Asset role, Column account, Column group) {
        return formatPlain(record, holder, layer, role, account, group);
    }

    public NumberValue projectImpact(Record record, Item2 layer, Column account) {
        return format(record, null, layer, null, account, null);
    }

    public ColorLevel projectLevel(Record record, Item2 layer, Column account) {
        return resolve(record, null, layer, null, account, null);
    }

    public NumberValue projectRisk(Record record, Item2 layer, Column account) {
        return formatPlain(record, null, layer, null, account, null);
    }
}
