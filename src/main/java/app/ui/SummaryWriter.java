/*
 * Exports values as five-cell rows through a CsvWriter. write or writeList first writes a two-row
 * header. Then, for each entry, it asks the FilterApplier for a CellFormatter. It writes one row
 * for each group node and scope whose formatted value is non-empty. Rows go node by node, with
 * scopes inner and Record.NONE first. The scope list is copied once in the constructor.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** Writes a flat summary table with one row per entry, node and scope that has a value. */
public class SummaryWriter {

    private final CsvWriter out;
    private final FilterApplier resolver;
    private final List<GroupNode> nodes;
    private final List<Record> scopes;

    public SummaryWriter(AppContext context, PrintWriter writer) {
        this.out = new CsvWriter(writer, context);
        this.resolver = context.getUndoManager();
        this.nodes = context.getNodes();
        // The list is copied here, so contexts added after construction are not exported.
        this.scopes = new ArrayList<Record>();
        scopes.add(Record.NONE);
        scopes.addAll(context.getCommandBinder().getContexts());
    }

    /**
     * Writes two header rows of five cells each, the second made of localized messages. This
     * matches the five cells that writeItem writes per row.
     */
    private void writeHeader() {
        out.writeString(s(5));
        out.writeString(s(6));
        out.writeString(s(2));
        out.writeString(s(7));
        out.writeString(s(4));
        out.flush();
        out.writeString(Messages.message(s(9)));
        out.writeString(Messages.message(s(3)));
        out.writeString(Messages.message(s(8)));
        out.writeString(Messages.message(s(0)));
        out.writeString(Messages.message(s(1)));
        out.flush();
    }

    /**
     * Each element is cast to TreeNode3, so an element of any other type throws ClassCastException
     * partway through, after the header has been written.
     */
    public void write(List<CatalogItem> list) {
        writeHeader();
        for (Object item : list) {
            writeItem((TreeNode3) item);
        }
    }

    /**
     * Node2 elements are used directly as TreeNode3, with no cast.
     */
    void writeList(List<Node2> list) {
        writeHeader();
        for (TreeNode3 option : list) {
            writeItem(option);
        }
    }

    /**
     * Writes nothing when the entry has no formatter or no non-empty value. Otherwise it writes
     * one row for each node and scope pair with a value.
     */
    private void writeItem(TreeNode3 entry) {
        CellFormatter formatter = resolver.formatterFor(entry);
        // Entries with no formatter are skipped quietly, with no row and no placeholder.
        if (formatter == null) {
            return;
        }

        for (GroupNode node : nodes) {
            for (Record scope : scopes) {
                String value = formatter.format(node, scope);
                // Null and empty values are both skipped, so no row has an empty value cell.
                if (value == null || value.isEmpty()) {
                    continue;
                }

                // Cell order is entry text, tooltip, node name, scope name, then value, matching
                // the five header columns.
                out.writeString(entry.getText());
                out.writeString(entry.getTooltip());
                out.writeString(node.getName());
                out.writeString(scope.getName());
                out.writeString(value);
                // Flushing after the fifth cell ends each row.
                out.flush();
            }
        }
    }

    // Unpacks the string table: two packed blocks of length-prefixed parts, each XOR-decoded with its own key.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 11;
        int pos = -1;
        int key = 2;
        boolean secondBlock = false;
        while (true) {
            // Stops as soon as the current block is empty, before any part is read.
            if (packed.isEmpty()) break;
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos < packedLength) {
                // After each part, the next character holds the length of the following part.
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            // The second block restarts at position -1 with its own first part length and key.
            partLength = 11;
            pos = -1;
            key = 5;
        }
        strings = decoded;
    }
    private static final String[] strings;

    /**
     * Each character is XORed with the key combined with a mask that cycles through seven values
     * by index modulo 7.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Index lookup into the decoded table filled by the static block.
     */
    private static String s(int i) {
        return strings[i];
    }
}
