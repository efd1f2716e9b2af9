/*
 * Builds a report through a ReportWriter3 document. The constructor writes the opening and closing
 * tag data and a title line. writeTable or writeFlatTable then walks every group node. For each
 * selected entry it writes the entry's ancestor chain, then one scope label and value pair for
 * each scope the FilterApplier can describe. The scope list is fixed at construction with
 * Record.NONE first, so the unscoped value comes before the context scopes. Each entry is closed
 * by flushNode and each whole table by flushAll.
 */
package app.ui;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Writes a hierarchical report of the selected entries of each node. */
public class ReportWriter10 {

    private final AppContext context;
    private final FilterApplier resolver;
    /**
     * May be null; the constructor then writes a placeholder title and no label, and writeTable
     * writes nothing.
     */
    private final Report options;
    private final ReportWriter3 document;
    /**
     * Built once in the constructor as a separate list, so contexts registered later are not
     * included in the report.
     */
    private final List<Record> scopes;

    public ReportWriter10(AppContext context, Report options, PrintWriter writer) {
        this.context = context;
        // The resolver comes from getUndoManager and turns each node, entry and scope triple into
        // display text.
        this.resolver = context.getUndoManager();
        this.options = options;
        this.document = new ReportWriter3(writer);

        String mode = context.getModeState().getLaunchSelector();
        document.beginTag(context.getProductName(), mode, Messages.message(s(1)));
        // The closing tag data is written right after the opening data and carries today's date in
        // the default locale's date style.
        document.endTag(DateFormat.getDateInstance().format(new Date()), mode, s(4));

        // Title line
        String title = Messages.styled(s(3), TextStyle.Title) + s(0);
        // Without an options set, a localized message takes the place of the options name in the
        // title.
        if (options == null) {
            title += Messages.message(s(2));
        } else {
            title += options.getName();
        }
        document.writeText(title);
        document.writeRaw(title);
        if (options != null) {
            document.writeEscaped(options.getLabel());
        }

        this.scopes = new ArrayList<Record>();
        // Putting Record.NONE first makes the unscoped value the first pair written for every
        // entry.
        scopes.add(Record.NONE);
        scopes.addAll(context.getCommandBinder().getContexts());
    }

    /** Writes the full hierarchical table using the active options set. */
    public void writeTable() {
        // Returns before flushAll, so a writer with no options set adds nothing after the
        // constructor's output.
        if (options == null) {
            return;
        }
        for (GroupNode node : context.getNodes()) {
            document.beginItem(1, node.toString());
            for (CatalogItem item : options.getFlatItems()) {
                SiteSlot entry = node.getMethodEntry(item);
                // A null slot means the node has no entry for this item; only selected entries are
                // written.
                if (entry != null && entry.isSelected()) {
                    writeEntry(item, node);
                }
            }
        }
        document.flushAll();
    }

    /**
     * Builds the chain from the root down by inserting each parent at the front. For C with parent
     * B and grandparent A, the loop yields [A, B, C]. Each level is written at a scale derived
     * from its measure, then the scope pairs follow.
     */
    private void writeEntry(CatalogItem entry, GroupNode node) {
        List<CatalogItem> path = new ArrayList<CatalogItem>();
        CatalogItem walker = entry;
        while (walker != null) {
            path.add(0, walker);
            walker = walker.getParent();
        }
        for (CatalogItem ancestor : path) {
            // Half of the item's measure sets the scale, so a measure of 2 gives 1.0.
            document.addScaledText(0.5 * ancestor.measure(), ancestor.toString());
        }
        for (Record record : scopes) {
            String value = resolver.describe(node, entry, record);
            // A scope with no text writes neither its label nor its value.
            if (value == null || value.length() <= 0) {
                continue;
            }

            document.addScaledText(1.0, record.toString());
            document.addScaledText(1.3, value);
        }
        document.flushNode();
    }

    /** Writes the hierarchical table over all registered options. */
    void writeFlatTable() {
        for (GroupNode node : context.getNodes()) {
            document.beginItem(1, node.toString());
            for (Node2 option : Registry.getOptions()) {
                if (node.getFieldEntry(option).isSelected()) {
                    writeFlatEntry(option, node);
                }
            }
        }
        document.flushAll();
    }

    private void writeFlatEntry(Node2 option, GroupNode node) {
        List<Node2> path = new ArrayList<Node2>();
        Node2 walker = option;
        while (walker != null) {
            path.add(0, walker);
            walker = walker.getParent();
        }
        for (Node2 ancestor : path) {
            // Depth is zero-based, so the root is written at 0.5, depth 1 at 1.0 and depth 2 at
            // 1.5.
            document.addScaledText(0.5 * (ancestor.getDepth() + 1), ancestor.toString());
        }
        for (Record record : scopes) {
            String value = resolver.describe(node, option, record);
            if (value == null || value.length() <= 0) {
                continue;
            }
            document.addScaledText(1.0, record.toString());
            document.addScaledText(1.3, value);
        }
        document.flushNode();
    }

    // Unpacks the string table: two packed blocks of length-prefixed parts, each XOR-decoded with its own key.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 2;
        int pos = -1;
        int key = 57;
        // Becomes true after the first block is used up; a second end of block then stops the
        // loop.
        boolean secondBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos < packedLength) {
                // The character after each part gives the length of the next part.
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = 6;
            pos = -1;
            key = 62;
        }
        strings = decoded;
    }
    private static final String[] strings;

    /**
     * Each character is XORed with the key combined with one of seven masks, picked by its
     * position modulo 7. The result is interned.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns the decoded entry at index i of the static string table.
     */
    private static String s(int i) {
        return strings[i];
    }
}
