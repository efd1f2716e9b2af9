/*
 * Fixed table of 100 catalog item slots, read by index.
 */
package app.ui;

import java.util.Arrays;

class SlotArray {
    private final CatalogItem[] slots = new CatalogItem[100];

    public CatalogItem getItem(int index) { return slots[index]; }

    /**
     * Fills every slot after startIndex, e.g. startIndex 97 sets slots 98 and 99.
     */
    public void fillFrom(int startIndex, CatalogItem item) {
        Arrays.fill(slots, startIndex + 1, slots.length, item);
    }
}
