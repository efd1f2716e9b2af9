/*
 * Collects valued positions under the attributes of a first entry and totals them per record. The
 * holder, portfolio, accounts and code all come from that first entry. The sums come only from
 * entries added through addRecord, so the first entry counts in the totals only if it is also
 * added that way.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Valued positions that share portfolio, main account and account (as {@link RecordGroups} asks), with their sums.
 */
public class RecordGroup {
    private final AppContext context;
    private final Entry first;
    private final List<Entry> entries = new ArrayList<>();

    public RecordGroup(AppContext context, Entry first) {
        this.context = context;
        this.first = first;
    }

    /**
     * Duplicates are detected with equals, so adding the same entry twice leaves it counted once.
     */
    public void addRecord(Entry entry) {
        if (!entries.contains(entry)) {
            entries.add(entry);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    public Entry getEntry() {
        return first;
    }

    public Item2 getItem() {
        return first.getHolder();
    }

    public Item2 getType() {
        return first.getPortfolio();
    }

    public Column getSubtype() {
        return first.getMainAccount();
    }

    public Column getCategory() {
        return first.getAccount();
    }

    /**
     * An entry with no account gives the code "".
     */
    public String getCode() {
        Column account = first.getAccount();
        return account == null ? "" : account.getKey();
    }

    /**
     * Starts from zero, so a group with no added entries is worth zero for every record.
     */
    public NumberValue getValue(Record record) {
        NumberValue result = NumberValue.zero();
        for (Entry entry : entries) {
            result = NumberValue.sum(context, result, entry.valueAt(record));
        }
        return result;
    }

    /**
     * Takes the highest rate level among the entries, starting from Limits.EMPTY, which is also
     * the result for an empty group.
     */
    public ColorLevel getAltValue(Record record) {
        ColorLevel result = Limits.EMPTY;
        for (Entry entry : entries) {
            result = ColorLevel.maxLevel(result, entry.rateAt(record));
        }
        return result;
    }

    /**
     * Sums each entry's alternative value for the record the same way getValue sums plain values.
     */
    public NumberValue getDetail(Record record) {
        NumberValue result = NumberValue.zero();
        for (Entry entry : entries) {
            result = NumberValue.sum(context, result, entry.altValueAt(record));
        }
        return result;
    }
}
