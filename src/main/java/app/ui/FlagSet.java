/*
 * Keeps an unordered set of Asset values with add, remove, union and intersection, and builds
 * ordered views by walking AssetRegistry.getFlat() and keeping the members found there, so output
 * order follows the registry, not insertion order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlagSet {

    private final Set<Asset> items = new HashSet<>();
    /**
     * Reused buffer that getOrderedItems refills; every caller gets this same list, so each call
     * overwrites what the previous caller received.
     */
    private final List<Asset> orderedItems = new ArrayList<>();

    public FlagSet() {
    }

    /**
     * Copies only the membership set; a null source leaves the new set empty.
     */
    public FlagSet(FlagSet other) { if (other == null) return;
        this.items.addAll(other.items);
    }

    public FlagSet(Collection<Asset> list) { if (list == null) return;
        items.addAll(list);
    }

    public void add(Asset item) {
        if (item != null)
            items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Collection<Asset> getItems() {
        return items;
    }

    /**
     * Clears and refills the shared list in registry order; when MessageDialogs.isLive() is false
     * the loop exits before adding anything and an empty list is returned.
     */
    public List<Asset> getOrderedItems() {
        boolean markerFlag = MessageDialogs.isLive();
        orderedItems.clear();
        for (Asset asset : AssetRegistry.getFlat()) {
            if (!markerFlag) break;
            if (items.contains(asset)) {
                orderedItems.add(asset);
            }
        }
        return orderedItems;
    }

    @Override
    public String toString() {
        boolean skip = !MessageDialogs.isLive();
        StringBuilder sb = new StringBuilder();
        for (Asset asset : AssetRegistry.getFlat()) {
            if (items.contains(asset)) {
                sb.append(asset.getName()).append(" ");
            }
            if (skip) break;
        }
        return sb.toString();
    }

    /**
     * A null argument throws NullPointerException when other.items is read.
     */
    public void unionWith(FlagSet other) {
        items.addAll(other.items);
    }

    public void intersectWith(FlagSet other) {
        items.retainAll(other.items);
    }

    public boolean contains(Asset id) {
        return items.contains(id);
    }

    public void addAllItems(List<Asset> list) {
        items.addAll(list);
    }

    public int size() {
        return items.size();
    }

    public void remove(Asset asset) {
        items.remove(asset);
    }
}
