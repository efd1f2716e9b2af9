/*
 * Keeps per-item lists of units, each with an optional old and new record, plus a version counter
 * that every change increments. begin() snapshots the lists and value maps so that rollback() can
 * restore them and put back any chapters that removeAction took out of the export manager. write()
 * and apply() save and load the units as XML, matching items, chapters and records by name.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The project's units (item and chapter pairs) with their start and end records, editable as one transaction. */
public class Context2 {
    private static final String ELEMENT = "units";
    private static final String UNIT = "unit";
    private static final String ATTR_ITEM = "item";
    private static final String ATTR_CHAPTER = "chapter";
    private static final String ATTR_OLD = "from";
    private static final String ATTR_NEW = "to";

    private final AppContext project;
    /**
     * A LinkedHashMap keeps items in first-added order, which is the order write() emits them in.
     */
    private Map<Item2, List<UnitInstance>> unitsByItem = new LinkedHashMap<>();
    private Map<UnitInstance, Record> oldValues = new HashMap<>();
    private Map<UnitInstance, Record> newValues = new HashMap<>();
    /**
     * Incremented by every mutation, rollback included, so comparing it with getStartTime() shows
     * whether anything happened since begin().
     */
    private long version;

    private Map<Item2, List<UnitInstance>> savedUnits;
    private Map<UnitInstance, Record> savedOldValues;
    private Map<UnitInstance, Record> savedNewValues;
    /**
     * Chapters this transaction removed from the export manager; rollback() adds them back.
     */
    private final List<Chapter> removedActions = new ArrayList<>();
    private long startTime;

    public Context2(AppContext project) {
        this.project = project;
    }

    public void begin() {
        // The lists are copied as well as the map, because add and remove change the lists in
        // place and a shared list would carry those edits into the snapshot.
        this.savedUnits = copyUnits(this.unitsByItem);
        this.savedOldValues = new HashMap<>(this.oldValues);
        this.savedNewValues = new HashMap<>(this.newValues);
        this.removedActions.clear();
        this.startTime = this.version;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getVersion() {
        return this.version;
    }

    public void rollback() {
        // Without a prior begin(), or after a rollback has already used the snapshot, nothing is
        // restored.
        if (this.savedUnits == null) {
            return;
        }
        // The saved maps become live; nulling the snapshot fields below makes a second rollback a
        // no-op until the next begin().
        this.unitsByItem = this.savedUnits;
        this.oldValues = this.savedOldValues;
        this.newValues = this.savedNewValues;
        for (Chapter action : this.removedActions) {
            this.project.getExportManager().addAction(action);
        }
        this.removedActions.clear();
        this.savedUnits = null;
        this.savedOldValues = null;
        this.savedNewValues = null;
        // The version moves forward rather than back to startTime, so the restore itself counts as
        // a change.
        this.version++;
    }

    public void add(UnitInstance unit) {
        // Units lacking an item definition or a chapter are ignored, since they could be neither
        // keyed nor written.
        if (unit == null || unit.getDefinition() == null || unit.getVariant() == null) {
            return;
        }
        List<UnitInstance> units = this.unitsByItem.computeIfAbsent(unit.getDefinition(), k -> new ArrayList<>());
        // Duplicates are detected with UnitInstance equality, and the list is re-sorted by the
        // units' natural order after each insert.
        if (!units.contains(unit)) {
            units.add(unit);
            Collections.sort(units);
            this.version++;
        }
    }

    public UnitInstance find(Item2 item, Chapter chapter) {
        List<UnitInstance> units = this.unitsByItem.get(item);
        if (units == null) {
            return null;
        }
        for (UnitInstance unit : units) {
            // The chapter is matched by identity or, failing that, by name, so a different chapter
            // object with the same name still finds the unit; chapter must not be null.
            if (unit.getVariant() == chapter || unit.getVariant().getName().equals(chapter.getName())) {
                return unit;
            }
        }
        return null;
    }

    public List<UnitInstance> getUnits(Item2 item) {
        List<UnitInstance> units = this.unitsByItem.get(item);
        return units == null ? Collections.emptyList() : Collections.unmodifiableList(units);
    }

    public Set<Item2> getKeys() {
        return Collections.unmodifiableSet(this.unitsByItem.keySet());
    }

    public boolean isSelected(Chapter chapter) {
        for (List<UnitInstance> units : this.unitsByItem.values()) {
            for (UnitInstance unit : units) {
                if (unit.getVariant() == chapter) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeUnit(Item2 item, Chapter chapter) {
        UnitInstance unit = find(item, chapter);
        if (unit == null) {
            return;
        }
        List<UnitInstance> units = this.unitsByItem.get(item);
        units.remove(unit);
        // Emptied lists are dropped so that getKeys() returns only items that still have units.
        if (units.isEmpty()) {
            this.unitsByItem.remove(item);
        }
        this.oldValues.remove(unit);
        this.newValues.remove(unit);
        this.version++;
    }

    public void removeAction(Chapter action) {
        Iterator<List<UnitInstance>> lists = this.unitsByItem.values().iterator();
        while (lists.hasNext()) {
            List<UnitInstance> units = lists.next();
            Iterator<UnitInstance> it = units.iterator();
            while (it.hasNext()) {
                UnitInstance unit = it.next();
                // Only identity counts here, unlike find(), which also matches by name.
                if (unit.getVariant() == action) {
                    it.remove();
                    this.oldValues.remove(unit);
                    this.newValues.remove(unit);
                }
            }
            if (units.isEmpty()) {
                lists.remove();
            }
        }
        // The chapter is removed from the export manager, and remembered for rollback, only when
        // the manager's entry under its name is this same object.
        if (this.project.getExportManager().getAction(action.getName()) == action) {
            this.project.getExportManager().removeAction(action.getName());
            this.removedActions.add(action);
        }
        // The version increments even when no unit or chapter matched.
        this.version++;
    }

    public Record getOldValue(UnitInstance unit) {
        return this.oldValues.get(unit);
    }

    public void setOldValue(UnitInstance unit, Record value) {
        setValue(this.oldValues, unit, value);
    }

    public Record getNewValue(UnitInstance unit) {
        return this.newValues.get(unit);
    }

    public void setNewValue(UnitInstance unit, Record value) {
        setValue(this.newValues, unit, value);
    }

    public void write(XmlStreamWriter writer, boolean routing) {
        // With no units, no element is written at all.
        if (this.unitsByItem.isEmpty()) {
            return;
        }
        writer.startElement(ELEMENT);
        for (Map.Entry<Item2, List<UnitInstance>> entry : this.unitsByItem.entrySet()) {
            for (UnitInstance unit : entry.getValue()) {
                writer.startElement(UNIT);
                writer.attribute(ATTR_ITEM, entry.getKey().getTitle());
                writer.attribute(ATTR_CHAPTER, unit.getVariant().getName());
                Record from = this.oldValues.get(unit);
                if (from != null) {
                    writer.attribute(ATTR_OLD, from.getName());
                }
                Record to = this.newValues.get(unit);
                if (to != null) {
                    writer.attribute(ATTR_NEW, to.getName());
                }
                writer.endElement();
            }
        }
        writer.endElement();
    }

    public void apply(XmlNode root) {
        for (XmlNode node : root.getChildren(UNIT)) {
            // Missing attributes default to an empty name; elements whose item or chapter is not
            // found are skipped.
            Item2 item = this.project.getPageRegistry().findItem(node.getAttribute(ATTR_ITEM, ""));
            Chapter chapter = this.project.getExportManager().getAction(node.getAttribute(ATTR_CHAPTER, ""));
            if (item == null || chapter == null) {
                continue;
            }
            UnitInstance unit = find(item, chapter);
            // An existing unit is reused, so loading the same units twice does not duplicate them.
            if (unit == null) {
                unit = new UnitInstance(item, chapter);
                add(unit);
            }
            // Both values are overwritten from the element; when a record lookup yields null,
            // setValue clears the earlier value.
            setOldValue(unit, this.project.getCommandBinder().findRecord(node.getAttribute(ATTR_OLD, "")));
            setNewValue(unit, this.project.getCommandBinder().findRecord(node.getAttribute(ATTR_NEW, "")));
        }
    }

    private void setValue(Map<UnitInstance, Record> values, UnitInstance unit, Record value) {
        if (unit == null) {
            return;
        }
        // A null value removes the entry instead of storing null, so the getters return null in
        // both cases.
        if (value == null) {
            values.remove(unit);
        } else {
            values.put(unit, value);
        }
        this.version++;
    }

    /**
     * Only the lists are new; the item keys and unit objects are shared with the source.
     */
    private static Map<Item2, List<UnitInstance>> copyUnits(Map<Item2, List<UnitInstance>> source) {
        Map<Item2, List<UnitInstance>> copy = new LinkedHashMap<>();
        for (Map.Entry<Item2, List<UnitInstance>> entry : source.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }
}
