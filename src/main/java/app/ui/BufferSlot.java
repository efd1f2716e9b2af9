/*
 * Bundles two Record arrays of equal size, fixed at construction, with a counter, three index
 * markers that start at -1, and a Layer map.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

class BufferSlot {

    private final int capacity;

    int count = 0;

    int lastIndex = -1;

    Map<Integer, Layer> entries = new HashMap<Integer, Layer>();

    int first = -1;

    int last = -1;

    Record[] primary;

    Record[] secondary;

    BufferSlot(final int size) {
        this.capacity = size;
        primary = new Record[size];
        secondary = new Record[size];
    }

    int getCapacity() {
        return capacity;
    }

}
