package app.ui;

import java.util.List;
import java.util.Set;

public class NamedEntry {

    private static final String[] strings;

    static {
        String[] table = new String[5];
        int count = unpack(table, 0, "", '\u0007', 26);
        unpack(table, count, "", '\u0005', 52);
        strings = table;
    }

    void activate() {
        group.snapshot();
    }

    void deactivate() {
        group.restoreSnapshot();
    }

    public NamedEntry(ItemRegistry owner, String name, String location) {
        note = "";
        displayText = null;
        this.owner = owner;
        this.name = name;
        this.location = location;
        tagSet = new ItemSet(owner.owner);
        displayText = null;
        group = Item2.create(owner.owner);
        group.setOwner(this);
    }

    public String getName() {
        return name;
    }

    /**
     *
     * @param indexed create string with index
     */
    public String getLabel(boolean indexed) {

        if (indexed) {
            int indexOf = owner.getGroups().indexOf(this);
            return strings[2] + (indexOf);
        } else {
            return name;
        }

    }

    public void setName(String name) {
        this.name = name;
        displayText = null;

    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
        displayText = null;
    }

    public String getDisplayText() {
        if (displayText == null) {
            displayText = String.format(strings[0], name,
                    location);
        }

        return displayText;
    }

    @Override
    public String toString() {
        return getDisplayText();
    }

    public void addItem(Item2 item) {
        if (!isEditable()) {
            return;
        }
        item.setOwner(this);
        group.addChild(item);
    }

    public void insertItem(int index, Item2 item) {
        if (!isEditable()) {
            return;
        }
        group.insertChild(index, item);
    }

    static NamedEntry readEntry(ItemRegistry owner, XmlNode xmlNode) {
        String name = xmlNode.getAttribute("", (String) null);
        String location = xmlNode.getText();
        if (name == null && location == null) {
            return null;
        }

        NamedEntry entry = new NamedEntry(owner, name, location);

        entry.tagSet.readXml(xmlNode);
        if (xmlNode.findChild(strings[4]) != null) {
            entry.note = xmlNode.findChild(strings[4]).getText();
        }
        return entry;
    }

    public List<Item2> getItems() {
        return group.getChildren();
    }

    void collectItems(List<Item2> output) {
        List<Item2> items = getItems();
        for (Item2 itm : items) {
            itm.collectLayout(output);
        }
    }

    /**
     *
     * @param totoal if true, the entry is written with its index label only;
     *               otherwise with its name, location and note
     */
    public void write(XmlStreamWriter writer, boolean totoal) {

        String indexName = getLabel(totoal);
        writer.startElement(strings[3]);
        writer.attribute("", indexName);
        if (!totoal) {
            writer.text(location);
            writer.element(strings[1], note);
        }
        tagSet.writeXml(writer, totoal);
        writer.endElement();
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        if (!isEditable()) {
            return;
        }
        this.note = note;
    }

    public AppContext getStore() {
        return owner.owner;
    }

    public void refresh() {
        if (!isEditable()) {
            return;
        }
        group.recomputeStores();
    }

    public void reload() {
        if (!isEditable()) {
            return;
        }
        group.applyStores();
    }

    public void save() {
        if (!isEditable()) {
            return;
        }
        group.commitStores();
    }

    public void setTags(Set<Tag> remaining) {
        if (remaining == null) {
            return;
        }
        if (tagSet.equals(remaining)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        tagSet.clear();
        tagSet.addAll(remaining);
    }

    public ItemSet getTags() {
        return tagSet;
    }

    public boolean isEditable() {
        return AppContext.isEditAllowed(getStore());
    }

    /**
     * Decodes a packed string table: XOR-masked segments, each one after the
     * first preceded by a character holding its length.
     */
    private static int unpack(String[] table, int count, String packed, char firstLength, int key) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 51;
            case 1:
                return 56;
            case 2:
                return 45;
            case 3:
                return 25;
            case 4:
                return 63;
            case 5:
                return 99;
            default:
                return 22;
        }
    }

    private String name;

    private String location;

    private String note;

    private final ItemRegistry owner;

    private final ItemSet tagSet;

    private String displayText;

    private Item2 group;
}
