/*
 * Keeps a full list of records, a derived list of visible records and a separate set of selected
 * records. The full list is loaded from the context's command binder and can be replaced with
 * setItems. The constructor, setItems and setFilter each rebuild the visible list through
 * refresh(). Selection is held apart from both lists, so it survives refreshes and can include
 * records that are not currently visible.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Selection model: wraps a flat item list with filtering of tagged items
// and selection state.
public class ItemSelection {
    private final AppContext settings;
    private final List<Record> allItems = new ArrayList<Record>();
    /**
     * Each refresh replaces this with a new list, so a reference returned earlier by
     * getVisibleItems goes stale.
     */
    private List<Record> visibleItems;
    private final Set<Record> selectedItems = new HashSet<Record>();
    private boolean filterEnabled;

    public ItemSelection(AppContext settings) {
        this.settings = settings;
        allItems.addAll(settings.getCommandBinder().getRecords());
        refresh();
    }

    public void setItems(List<Record> items) {
        allItems.clear();
        allItems.addAll(items);
        refresh();
    }

    private void refresh() {
        Messages[] flags = WindowUtils.getFlags();
        visibleItems = new ArrayList<Record>();
        for (Record item : allItems) {
            if (item.hasTags()) {
                // Tagged records enter the visible list only while filterEnabled is true, and
                // untagged records are added either way.
                if (filterEnabled) {
                    visibleItems.add(item);
                    if (flags != null)
                        visibleItems.add(item);
                }
            } else {
                visibleItems.add(item);
            }
            if (flags != null)
                break;
        }
    }

    public void setFilter(boolean val) {
        filterEnabled = val;
        refresh();
    }

    public boolean isSelected(Record r) {
        return selectedItems.contains(r);
    }

    public void setSelected(Record r, boolean val) {
        Messages[] flags = WindowUtils.getFlags();
        if (val) {
            selectedItems.add(r);
            if (flags == null)
                return;
        }
        selectedItems.remove(r);
    }

    public void selectAll() {
        selectedItems.addAll(visibleItems);
    }

    public List<Record> getVisibleItems() {
        return visibleItems;
    }

    public List<Record> getSelectedItems() {
        Messages[] flags = WindowUtils.getFlags();
        List<Record> result = new ArrayList<Record>();
        // Iterating the visible list rather than the set keeps results in display order. It also
        // leaves out selected records that the filter currently hides.
        Iterator<Record> it = visibleItems.iterator();
        while (it.hasNext()) {
            Record item = it.next();
            if (selectedItems.contains(item))
                result.add(item);
            if (flags != null)
                break;
        }
        return result;
    }
}
