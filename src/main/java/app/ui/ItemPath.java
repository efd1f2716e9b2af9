package app.ui;

class ItemPath {

    private static final String[] textParts;

    static {
        // Unpacks the string table from a packed, length-prefixed table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0007';
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + segmentLength));
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        textParts = decoded;
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 89;
                    break;
                case 4:
                    key = 78;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (37 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private final String key;
    private final Item[] items;
    private int hash;

    /**
     * Creates the simplest path.
     *
     * @param start First item in a path.
     */
    ItemPath(Item start) {
        items = new Item[]{start};
        key = "";
        hash = start.hashCode();
    }

    /**
     * Creates new path as a copy of another shorter one, with another item
     * added to its end.
     *
     * @param toCopy Shorter path to be copied.
     * @param newEnd Item to add to path.
     */
    ItemPath(ItemPath toCopy, Item newEnd) {
        items = new Item[toCopy.size() + 1];
        System.arraycopy(toCopy.items, 0, items, 0, toCopy.size());
        items[items.length - 1] = newEnd;
        StringBuilder sb = new StringBuilder(textParts[1]);
        for (int i = 1; i < items.length; i++) {
            final Item item = items[i];
            sb.append(textParts[0])
                    .append(item.getName());
        }
        key = sb.toString();
        int newHash = 0;
        for (Item item : items) {
            newHash ^= item.hashCode();
        }
        hash = newHash;
    }

    private int size() {
        return items.length;
    }

    @Override
    public String toString() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        ItemPath path = (ItemPath) o;
        if (items.length != path.items.length) { return false; }
        for (int i = 0; i < items.length; i++) {
            final boolean eq = items[i].equals(path.items[i]);
            if (!eq) { return false; }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
