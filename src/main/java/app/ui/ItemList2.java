/*
 * Keeps Mode2 entries ordered by ascending index(), with at most one entry per index, and reads
 * and writes them as XML. load finds one child element, parses each named entry into a Mode2, sets
 * its flag and inserts it through add, so loaded entries end up sorted without duplicates. save
 * writes every entry inside one element. The static initializer fills the keys table that supplies
 * these element and attribute names, and it also builds the list's display name.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ItemList2 {
    /**
     * Display name that toString returns, shared by all instances.
     */
    private static final String name;
    private final List<Mode2> items;
    private static final String[] keys;

    public ItemList2() {
        this.items = new ArrayList<Mode2>();
    }

    @Override
    public String toString() {
        return ItemList2.name;
    }

    /**
     * Inserts item before the first entry with a larger index, or appends it, and returns it. If
     * an entry with the same index already exists, that entry is returned and item is not stored.
     * Example: with indices [1, 3, 5], adding index 4 passes 1 and 3, finds 5 > 4 and inserts at
     * position 2, giving [1, 3, 4, 5].
     */
    public Mode2 add(final Mode2 item) {
        for (int x = item.index(), i = 0; i < this.items.size(); ++i) {
            final Mode2 m = this.items.get(i);
            final int sx = m.index();
            if (sx == x) {
                return m;
            }
            if (sx > x) {
                this.items.add(i, item);
                return item;
            }
        }
        this.items.add(item);
        return item;
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Returns the backing list itself, so changes made through it skip add's ordering and
     * uniqueness.
     */
    public List<Mode2> getItems() {
        return this.items;
    }

    public Mode2 first() {
        if (this.items.size() == 0) {
            // An empty list gives the NONE constant instead of null.
            return Mode2.NONE;
        }
        return this.items.get(0);
    }

    public Mode2 last() {
        try {
            // On an empty list, get(-1) throws IndexOutOfBoundsException; it is caught here so
            // that DEFAULT is returned.
            return this.items.get(this.items.size() - 1);
        }
        catch (final Exception ex) {
            return Mode2.DEFAULT;
        }
    }

    public Mode2 get(final int i) {
        return this.items.get(i);
    }

    /**
     * The set's iteration order does not affect the sorting, because every element goes through
     * add. For entries that share an index, the one met first is kept.
     */
    public void addAll(final Set<Mode2> items2) {
        for (final Mode2 c : items2) {
            this.add(c);
        }
    }

    void load(final XmlNode node) {
        final XmlNode sub = node.child(ItemList2.keys[1]);
        // Without that child element the list stays as it is.
        if (sub == null) {
            return;
        }
        final Iterator iterator = sub.childrenNamed(ItemList2.keys[0]).iterator();
        while (iterator.hasNext()) {
            final XmlNode an = (XmlNode) iterator.next();
            final String name = an.attribute("", "");
            final Mode2 c = Mode2.parse(name);
            // Names that Mode2 cannot parse are logged and skipped, so the remaining entries still
            // load.
            if (c == null) {
                AppLogger.logMissingType(name);
            }
            else {
                // The flag comes from a boolean attribute and is true when the attribute is
                // missing.
                c.setFlag(an.boolAttribute(ItemList2.keys[3], true));
                this.add(c);
            }
        }
    }

    void save(final XmlStreamWriter out) {
        out.startElement(ItemList2.keys[2]);
        // Entries are written in stored order, which is ascending index for entries added through
        // add.
        for (final Mode2 item : this.getItems()) {
            item.writeXml(out);
        }
        out.endElement();
    }

    static {
        // decode the embedded string table
        final String[] decoded = new String[4];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        int partLength = 4;
        int position = -1;
        int key = 31;
        boolean lastSource = false;
        while (true) {
            if (source.isEmpty()) break;
            position++;
            final char[] chars = source.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < sourceLength) {
                partLength = source.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            partLength = 5;
            position = -1;
            key = 6;
            lastSource = true;
        }
        keys = decoded;
        // The display name is the keys[1] message styled in upper case.
        name = Messages.styled(ItemList2.keys[1], TextStyle.Upper);
    }
}
