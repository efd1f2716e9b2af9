/*
 * Keeps an ordered list of Layer objects and a selected position, and reads and writes that list
 * as XML. Every read accessor first calls ensureDefault, so callers never see an empty list. The
 * selected index is stored without a bounds check, and getSelectedItem resets it to 0 when it no
 * longer points at an item. The batch methods forward prepare, apply and commit calls to each
 * layer, and a string table decoded at class load supplies element names and the shared label.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of items with a selected index.
 */
public class ItemList {
    private final AppContext owner;
    private final List<Layer> items = new ArrayList<>();
    /**
     * Incremented by markModified when setItems or addItem changes the list.
     */
    private long version = Long.MIN_VALUE;
    private int selectedIndex = 0;
    /**
     * Set once in the static block, so every instance returns the same text from toString.
     */
    private final static String label;

    public ItemList(AppContext owner) {

        this.owner = owner;
    }

    /**
     * The placeholder layer created here is what getSize, getItem, findByName and getItems fall
     * back on.
     */
    private void ensureDefault() {
        // Keep at least one item so a selection can always be resolved
        if (items.isEmpty()) {
            Layer e = new Layer(owner);
            e.setTitles(strings[4], "");
            items.add(e);
        }
    }

    /**
     * Unchecked here; getSelectedItem repairs an out-of-range value.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
    }

    public void selectItem(
        Layer i) {
        if (i == null) {
            return;
        }
        // Layer does not override equals, so only this exact object matches; otherwise the
        // selection stays as it was.
        int index = items.indexOf(i);
        if (index < 0) {
            return;
        }
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Bypasses the duplicate and limit checks that addItem applies.
     */
    public void setItems(List<Layer> items) {
        this.items.clear();
        this.items.addAll(items);
        markModified();
    }

    public void addItem(Layer i) {
        if (DeviceInfo.isLimitReached(2021, 2)) {
            return;
        }
        if (items.contains(i)) {
            return;
        }
        items.add(i);
        markModified();
    }

    public int getSize() {
        ensureDefault();
        return items.size();
    }

    @Override
    public String toString() {
        return label;
    }

    public Layer getSelectedItem() {
        // Example: with three items and selectedIndex 5, getItem returns null, so the index resets
        // to 0 and the first item is returned.
        Layer i = getItem(selectedIndex);
        if (i == null) {
            ensureDefault();
            selectedIndex = 0;
            i = items.get(selectedIndex);
        }
        return i;
    }

    public Layer getItem(int n) {
        ensureDefault();

        if (n < 0 || n >= getSize()) {
            return null;
        }

        return items.get(n);
    }

    public Layer findByName(String name) {
        ensureDefault();
        for (Layer item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public List<Layer> getItems() {
        ensureDefault();
        // Returns the live internal list, so edits made through it skip markModified.
        return items;
    }

    void readFrom(XmlNode tag) {
        XmlNode sets = tag.child(strings[1]);
        if (sets == null) {
            return;
        }

        List<XmlNode> tags = sets.children(strings[6]);

        for (XmlNode i : tags) {
            String name = i.attribute("");
            if (name == null) {
                continue;
            }

            String summary = i.getText();
            // Create new set and read its states
            Layer set = new Layer(owner);
            set.setTitles(name, summary);
            // A missing tag child throws here and is swallowed, which leaves the layer's tag null.
            try {
                String id = i.child(strings[2]).getText();
                set.setTag(id);
            } catch (Exception ignored) {
            }
            // set.readFrom below runs even if addItem dropped the layer.
            addItem(set);
            set.readFrom(i);
        }
        selectedIndex = tag.attribute(strings[0], 0);
    }

    void writeTo(XmlStreamWriter writer, boolean compact) {
        writer.startElement(strings[5]);
        writer.attribute(strings[3], selectedIndex);
        // Uses getItems, so an empty list is written with its placeholder layer.
        for (Layer item : getItems()) {
            item.writeTo(writer, compact);
        }

        writer.endElement();
    }

    void markModified() {
        version++;
    }

    public int indexOf(Layer i) {
        return items.indexOf(i);
    }

    /**
     * Uses the raw list, so nothing runs while it is empty.
     */
    public void prepareAll() {
        for (Layer item : items) {
            item.resetStates();
        }
    }

    public void applyAll() {
        for (Layer item : items) {
            item.applyStates();
        }
    }

    public void commitAll() {
        for (Layer item : items) {
            item.commitStates();
        }
    }

    public boolean isSelected(
        Layer item) {
        try {
            // A selected index outside the list makes get throw, and that case returns false.
            return items.get(selectedIndex) == item;
        } catch (Exception x) {
            return false;
        }
    }

    private static final String[] strings;

    static {
        // The string table is stored encoded in two blobs of length-prefixed chunks, each with its own key
        String[] table = new String[8];
        int count = decodeChunks(table, 0, "", 7, 14);
        decodeChunks(table, count, "", 5, 59);
        strings = table;
        label = Messages.get(strings[7], TextStyle.Upper);
    }

    /**
     * Fills table starting at slot count. The first chunk is firstLength chars long, and each
     * later chunk is preceded by one char giving its length. The returned slot lets the second
     * call continue after the first.
     */
    private static int decodeChunks(String[] table, int count, String blob, int firstLength, int key) {
        int pos = 0;
        int chunkLength = firstLength;
        while (true) {
            if (blob.isEmpty()) return count;
            table[count++] = decode(blob.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= blob.length()) {
                return count;
            }
            // The next chunk's length is stored as a single char before it
            chunkLength = blob.charAt(pos);
            pos++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int k = 0;
        do {
            chars[k] = (char) (chars[k] ^ (key ^ mask(k % 7)));
            k++;
        } while (k < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 92;
            case 1:
                return 85;
            case 2:
                return 96;
            case 3:
                return 13;
            case 4:
                return 80;
            case 5:
                return 72;
            default:
                return 96;
        }
    }
}
