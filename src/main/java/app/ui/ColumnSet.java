/*
 * Keeps the project's records in a list together with a name index over it, so records can be
 * fetched by position or by name, filtered, listed and written out in insertion order. Both add
 * and setRecords go through add, which keeps the list free of nulls and equal duplicates and
 * indexes only the first record for each non-null name. Renaming records can leave the index
 * stale, so prepare rebuilds it and findRecord still falls back to scanning the list. Most lookup
 * and list methods are aliases that delegate to findRecord, get, getDefault or getRecords.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's records (the columns, phases and criteria the views and reports are bound to), in the
 * order they were added, with lookup by name. The first record is the default one.
 */
public class ColumnSet {
    private final AppContext context;
    /**
     * Insertion order is kept here; it decides the default record, the order of every list and the
     * order records are written in.
     */
    private final List<Record> records = new ArrayList<>();
    /**
     * Maps each name to the first record that had it; records with a null name are stored in the
     * list but never indexed.
     */
    private final Map<String, Record> byName = new LinkedHashMap<>();

    public ColumnSet(AppContext context) {
        this.context = context;
    }

    public void add(Record record) {
        // The duplicate check uses equals over the whole list, so an equal record added twice
        // keeps its first position.
        if (record == null || this.records.contains(record)) {
            return;
        }
        this.records.add(record);
        if (record.getName() != null) {
            // With putIfAbsent a later record with the same name stays in the list but cannot be
            // found by name: adding A then B, both named "x", makes findRecord("x") return A.
            this.byName.putIfAbsent(record.getName(), record);
        }
    }

    /** Replaces the records by the given ones, in their order. */
    public void setRecords(List<Record> records) {
        // Both structures are emptied first so only the given records remain; passing each through
        // add drops nulls and duplicates from the input.
        this.records.clear();
        this.byName.clear();
        for (Record record : records) {
            add(record);
        }
    }

    /** Rebuilds the name index after records were renamed. */
    public void prepare() {
        // Rebuilt in list order, so the first record bearing each current name wins again.
        this.byName.clear();
        for (Record record : this.records) {
            if (record.getName() != null) {
                this.byName.putIfAbsent(record.getName(), record);
            }
        }
    }

    // ---- lookups ----

    public Record findRecord(String name) {
        if (name == null) {
            return null;
        }
        // The index is the fast path; the scan below finds a record by its current name when the
        // index has not been rebuilt since a rename.
        Record record = this.byName.get(name);
        if (record != null) {
            return record;
        }
        for (Record r : this.records) {
            if (name.equals(r.getName())) {
                return r;
            }
        }
        return null;
    }

    public Record find(String name) {
        return findRecord(name);
    }

    public Record findByName(String name) {
        return findRecord(name);
    }

    public Record findColumn(String name) {
        return findRecord(name);
    }

    public boolean includes(Record record) {
        return record != null && this.records.contains(record);
    }

    public boolean isIncluded(Record record) {
        return includes(record);
    }

    /** The record at that position; a negative index gives the default record. */
    public Record get(int index) {
        // With three records, get(-1) gives the first, get(2) the third and get(3) null.
        if (index < 0) {
            return getDefault();
        }
        return index < this.records.size() ? this.records.get(index) : null;
    }

    public Record at(int index) {
        return get(index);
    }

    public Record contextAt(int index) {
        return get(index);
    }

    /** The default record: the first one, or Record.NONE while there is none. */
    private Record getDefault() {
        // Returns Record.NONE rather than null, so callers of the default aliases get a non-null
        // record even when the set is empty.
        return this.records.isEmpty() ? Record.NONE : this.records.get(0);
    }

    public Record getCurrent() {
        return getDefault();
    }

    public Record getContext() {
        return getDefault();
    }

    public Record getDefaultRange() {
        return getDefault();
    }

    public Record defaultCriteria() {
        return getDefault();
    }

    public Record getRootType() {
        return getDefault();
    }

    // ---- lists (copies) ----

    public List<Record> getRecords() {
        // A new list each call, so callers can change it without touching this set; the record
        // objects themselves are shared.
        return new ArrayList<>(this.records);
    }

    public List<Record> records() {
        return getRecords();
    }

    public List<Record> getAll() {
        return getRecords();
    }

    public List<Record> getAllRecords() {
        return getRecords();
    }

    public List<Record> listAll() {
        return getRecords();
    }

    public List<Record> getColumns() {
        return getRecords();
    }

    public List<Record> getEntries() {
        return getRecords();
    }

    public List<Record> getAttributes() {
        return getRecords();
    }

    public List<Record> getGroups() {
        return getRecords();
    }

    public List<Record> getPhases() {
        return getRecords();
    }

    public List<Record> getOperations() {
        return getRecords();
    }

    public List<Record> keys() {
        return getRecords();
    }

    public List<Record> getDefaults() {
        return getRecords();
    }

    public List<Record> getDefaultRecords() {
        return getRecords();
    }

    public List<Record> getContexts() {
        return getRecords();
    }

    public List<Record> getContextList() {
        return getRecords();
    }

    public List<Record> getAllContexts() {
        return getRecords();
    }

    public List<Record> getDefaultContexts() {
        return getRecords();
    }

    /** Records whose name contains the text (all for ""). */
    public List<Record> bindingsMatching(String text) {
        List<Record> result = new ArrayList<>();
        for (Record record : this.records) {
            // A null or empty text keeps every record; otherwise records with a null name are
            // skipped, and "ph" keeps "phase1" but not "Phase1" because contains is
            // case-sensitive.
            if (text == null || text.isEmpty() || (record.getName() != null && record.getName().contains(text))) {
                result.add(record);
            }
        }
        return result;
    }

    // The records are the project's; every report is bound to all of them.

    public List<Record> recordsFor(Report report) {
        return getRecords();
    }

    public List<Record> listFor(Report report) {
        return getRecords();
    }

    public List<Record> bindRecords(Report report) {
        return getRecords();
    }

    public List<Record> bindingsFor(Report report) {
        return getRecords();
    }

    public List<Record> contextsFor(Report report) {
        return getRecords();
    }

    public void write(XmlStreamWriter writer, boolean routing) {
        // One "records" element wraps all records in list order, and each record writes its own
        // content with the routing flag passed through.
        writer.startElement("records");
        for (Record record : this.records) {
            record.save(writer, routing);
        }
        writer.endElement();
    }
}
