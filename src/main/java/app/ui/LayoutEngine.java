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
    private final Map<Integer, Dimensions> savedBoxes = new LinkedHashMap<>();
    private boolean ready;
    private boolean active = true;

    public LayoutEngine() {
    }

    /** Makes sure every item has a box; the layout is ready when all of them had one already. */
    public void place(Set<Item2> items) {
        boolean known = !items.isEmpty();
        for (Item2 item : items) {
            if (!boxes.containsKey(item)) {
                Dimensions saved = savedBoxes.remove(item.getSerial());
                boxes.put(item, saved != null ? saved : new Dimensions());
                known = known && saved != null;
            }
        }
        ready = active && known;
    }

    /** The item's box; a new one for an item not placed yet. */
    public Dimensions measure(Item2 item) {
        return boxes.computeIfAbsent(item, i -> {
            Dimensions saved = savedBoxes.remove(i.getSerial());
            return saved != null ? saved : new Dimensions();
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Called as a view starts a new automatic layout of the boxes; afterwards the layout counts as ready. */
    public void markReady() {
        ready = true;
    }

    /** An inactive layout keeps no boxes from one view to the next. */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            boxes.clear();
            savedBoxes.clear();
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

    /** Reads the boxes written by {@link #write}; each is given to its item when the item is placed. */
    public void read(XmlNode root) {
        XmlNode layout = root.getChild(LAYOUT);
        if (layout == null) {
            return;
        }
        for (XmlNode node : layout.getChildren(BOX)) {
            int serial = node.getAttributeInt("item", -1);
            if (serial < 0) {
                continue;
            }
            Dimensions box = new Dimensions(node.getAttributeInt("x", 0), node.getAttributeInt("y", 0));
            box.setWidth(node.getAttributeInt("width", 0));
            box.setHeight(node.getAttributeInt("height", 0));
            savedBoxes.put(serial, box);
        }
    }
}
