/*
 * A ModuleItem whose header, description and summary are fixed as formatted text when it is
 * constructed, instead of being worked out on request. The constructor looks up the registered
 * item at the given index and merges that item's header with this item's name and origin, using a
 * pattern from the class's static string table. The same text then serves as summary and toString.
 * The static block fills that table before any instance is built.
 */
package app.ui;

public class LeafItem extends ModuleItem {
    private final String description;
    private final String summary;
    private final String header;
    private static final String[] strings3;

    public LeafItem(String name, String origin, ModuleItem parent, int index) {
        super(name, origin, parent, index);
        // Precondition: the index must resolve to a registered item, since its header is read with
        // no null check.
        ModuleItem node = ModuleRegistry.getItem(index);
        description = String.format(strings3[1], node.getHeader(), name, origin);
        // The summary reuses the description, so getDescription, getSummary and toString all
        // return the same string.
        summary = description;
        header = String.format(strings3[0], name);
    }

    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public String toString() {
        return summary;
    }

    static {
        // Fills the two-entry table by walking the data string chunk by chunk and XOR-ing each
        // chunk's characters.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                // Each character is XOR-ed with 68 combined with one of seven masks, chosen by its
                // position in the chunk modulo 7.
                chars[k] = (char) (chars[k] ^ (68 ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= dataLength)
                break;
            // The character right after a chunk holds the length of the next chunk.
            chunkLength = data.charAt(pos);
        }
        strings3 = decoded;
    }
}
