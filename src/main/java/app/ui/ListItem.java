/*
 * Wraps one record for display in the editor's list; toString builds each row's text from the
 * record and the values of its details.
 */
package app.ui;

class ListItem {

    final Record item;

    ListItem(Record item) {
        this.item = item;
    }

    private static final String[] labels;

    static {
        // In toString, labels[0] is a format pattern, labels[1] follows the record text and
        // labels[2] separates detail values.
        String[] decoded = new String[3];
        decode("", (char) 5, 27, decoded, 0);
        labels = decoded;
    }

    /**
     * Decodes a run of length-prefixed, XOR-masked chunks into {@code target},
     * starting at {@code index}; returns the next free index.
     */
    private static int decode(String data, char firstLength, int key, String[] target, int index) {
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            // The empty check inside the loop gives the same result as checking once, since data
            // never changes.
            if (data.isEmpty()) return index;
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 103;
            case 1:
                return 50;
            case 2:
                return 78;
            case 3:
                return 123;
            case 4:
                return 46;
            case 5:
                return 78;
            default:
                return 104;
        }
    }

    @Override
    public String toString() {
        // With no details, the whole row text comes from formatting labels[0] with the record.
        if (item.getDetails().isEmpty()) {
            return String.format(labels[0], item);
        }
        StringBuilder sb = new StringBuilder(item.toString());
        sb.append(labels[1]);
        // first suppresses the separator before the first value, so three values get two
        // separators.
        boolean first = true;
        for (Tag val : item.getDetails()) {
            if (!first) {
                sb.append(labels[2]);
            }
            sb.append(val.getValue());
            first = false;
        }
        sb.append("");
        return sb.toString();
    }
}
