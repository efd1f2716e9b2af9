package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The project's graph layout: the box (place and size) of every item shown in a graph view. A view places its
 * items, takes each item's box and, while the layout is not ready, lays the boxes out itself; the boxes it moves
 * stay in the layout for the next time.
 */
public class LayoutEngine {

    private static final String LAYOUT = "layout";
    private static final String BOX = "box";

    private final Map<Item2, Dimensions> boxes = new LinkedHashMap<>();
    private boolean ready;
    private boolean active = true;

    public LayoutEngine() {
    }

    /** Makes sure every item has a box; the layout is ready when all of them had one already. */
    public void place(Set<Item2> items) {
        boolean known = !items.isEmpty();
        for (Item2 item : items) {
            if (!boxes.containsKey(item)) {
                boxes.put(item, new Dimensions());
                known = false;
            }
        }
        ready = active && known;
    }

    /** The item's box; a new one for an item not placed yet. */
    public Dimensions measure(Item2 item) {
        return boxes.computeIfAbsent(item, i -> new Dimensions());
    }

    public boolean isReady() {
        return ready;
    }

    /** Starts a new automatic layout of the boxes; afterwards the layout counts as ready. */
    public void reset() {
        ready = true;
    }

    /** An inactive layout keeps no boxes from one view to the next. */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            boxes.clear();
            ready = false;
        }
    }

    /** Writes the boxes. */
    public void write(XmlStreamWriter writer, boolean full) {
        writer.startElement(LAYOUT);
        for (Map.Entry<Item2, Dimensions> entry : boxes.entrySet()) {
            Dimensions box = entry.getValue();
            writer.startElement(BOX);
            writer.attribute("item", entry.getKey().getSerial());
            writer.attribute("x", box.getX());
            writer.attribute("y", box.getY());
            writer.attribute("width", box.getWidth());
            writer.attribute("height", box.getHeight());
            writer.endElement(BOX);
        }
        writer.endElement(LAYOUT);
    }
}
