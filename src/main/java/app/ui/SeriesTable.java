/*
 * Turns a list of mixed elements into chart rows. Each element of one of four known types gives a
 * name, an item and a provider, which are formatted with the index label into a single row text.
 * Elements are handled one at a time, so an exception on one is logged and the loop moves on to
 * the next.
 */
package app.ui;

import java.util.List;

class SeriesTable extends ChartBase {
    private static final String labelFormat;

    static {
        // Unpacks the encoded format string
        char[] chars = "".toCharArray();
        int index = 0;
        // The guard is needed because a do-while runs its body before testing, which on an empty
        // array would index past the end.
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 59;
                    break;
            }
            // Characters are XORed in place with a key that cycles by position modulo seven.
            chars[index] = (char) (chars[index] ^ (89 ^ mask));
            index++;
        } while (index < chars.length);
        labelFormat = new String(chars).intern();
    }

    SeriesTable(List source) {
        int index = 0;
        while (index < source.size()) {
            try {
                String indexLabel = IndexFormat.label(index);
                // These are reset for each element; an element of any other type leaves item and
                // provider null, so the format call throws and that element is logged and skipped.
                String name = null;
                Item2 item = null;
                Column provider = null;
                Object entry = source.get(index);
                if (entry instanceof ItemEntry) {
                    ItemEntry itemEntry = (ItemEntry) entry;
                    name = itemEntry.getName();
                    item = itemEntry.getItem();
                    provider = itemEntry.getProvider();
                } else if (entry instanceof Cell) {
                    Cell cell = (Cell) entry;
                    name = cell.getSource().getName();
                    item = cell.getItem();
                    provider = cell.getColumn();
                } else if (entry instanceof Node4) {
                    Node4 binding = (Node4) entry;
                    name = binding.getMode().getName();
                    item = binding.getLayer();
                    provider = binding.getGroup();
                } else if (entry instanceof Entry) {
                    Entry simpleEntry = (Entry) entry;
                    name = simpleEntry.getTradeInfo().getName();
                    item = simpleEntry.getHolder();
                    provider = simpleEntry.getAccount();
                }
                // The format gets four arguments in order: index label, name, item title and
                // provider id.
                String rowText = String.format(labelFormat, indexLabel, name, item.getTitle(), provider.getId());
                // The last argument grows by 20 per element, so elements 0, 1 and 2 get 0, 20 and
                // 40; it uses the list index, so skipped elements leave gaps.
                addRow(rowText, 6, 0.0, index * 20);
            } catch (Exception ex) {
                Log.logException(ex);
            }
            index++;
        }
    }
}
