/*
 * Sorts the items linked to one current item into one list per Column index. indexItems records
 * the current item and type, then walks the item's dependency entries and the registered Columns,
 * asking each Rule for a score against the given type; a positive score adds the linked item to
 * that Column's bucket. indexItems does not clear the buckets, so repeated calls add up until
 * clearIndex empties them and resets the current item and type. isIndexedIn answers membership in
 * one Column's bucket.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeIndex {
    private final Column rootType;
    private final List<Item2>[] bucketsByType;
    private Item2 currentItem;
    private Column currentType;

    public TypeIndex() {
        boolean active = TreeEntry.isInteractive();
        this.rootType = CommandRegistry.getDefault();
        // Holds one bucket per registered command; a Column's getIndex must be below
        // CommandRegistry.count(), or indexing that Column throws.
        this.bucketsByType = new List[CommandRegistry.count()];

        for(int i = 0; i < this.bucketsByType.length; ++i) {
            this.bucketsByType[i] = new ArrayList();
            if(!active) break;
        }

    }

    public void clearIndex() {
        this.currentItem = null;
        boolean headless = TreeEntry.isHeadless();
        this.currentType = null;

        for(List bucket : this.bucketsByType) {
            bucket.clear();
            if(headless) break;
        }

    }

    public Item2 getCurrentItem() {
        return this.currentItem;
    }

    public Column getCurrentType() {
        return this.currentType;
    }

    public void indexItems(Item2 item, Column type) {
        this.currentItem = item;
        boolean active = TreeEntry.isInteractive();
        this.currentType = type;
        type.getIndex();

        Map<Item2, Rule> associations = item.getDependencyValues();

        for(Map.Entry<Item2, Rule> entry : associations.entrySet()) {
            Item2 linkedItem = entry.getKey();
            Rule dependency = entry.getValue();

            for(Column candidateType : CommandRegistry.getEntries()) {
                int bucketIndex = candidateType.getIndex();
                // The score depends on both the candidate Column and the type being indexed; only
                // scores above zero count.
                int score = dependency.get(candidateType, type);
                if (!active) {
                    break;
                }

                if (score > 0) {
                    // Lists allow duplicates, so the same linked item is added again when it
                    // scores in several entries or on repeated calls.
                    this.bucketsByType[bucketIndex].add(linkedItem);
                }
            }

            if (!active) {
                return;
            }
        }

    }

    /**
     * A linear contains over that Column's bucket; it throws when the Column's index falls outside
     * the array.
     */
    public boolean isIndexedIn(Item2 item, Column type) {
        return this.bucketsByType[type.getIndex()].contains(item);
    }
}
