/*
 * Builds a written report of the model. The constructor asks the user for report options, opens a
 * raw writer and wraps it, creates the notes and category writers, then calls writeBody, flushes
 * and finishes, closing the raw writer on every exit path. writeBody writes the title and intro,
 * each category's entries, the notes, each zone item through writeEntry, and the links between
 * items through writeCategory and writePair. writePair writes each linked node's table through
 * writeItem, which rates every node of the tree and attaches its root-first path through
 * ancestorsOf. All output goes through the shared out writer inherited from ReportBase.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Provides functionality to generate written reports.
 */
public class ReportGenerator extends ReportBase {

    private int maxRows = 1000;
    private final FilterApplier session;
    private NotesWriter summaryWriter;
    private CategorySection lineWriter;
    private int version;
    private ProjectItem fallback;
    private static final String[] texts;

    static {
        // The two decode runs share one array; the second starts writing at the index where the
        // first stopped.
        String[] decoded = new String[15];
        int count = decode("", 11, 108, decoded, 0);
        decode("", 13, 59, decoded, count);
        texts = decoded;
    }

    /**
     * Decodes the length-prefixed segments of the encoded data into the target array.
     *
     * @return the index after the last decoded segment
     */
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        // The first segment's length comes from firstLength and each later one from the character
        // just before it. With firstLength 3, characters 0 to 2 form segment one, character 3
        // holds the next length L, and segment two spans characters 4 to 3+L.
        int pos = 0;
        int length = firstLength;
        while (true) {
            // For empty data, the index comes back unchanged and no slot of target is written.
            if (data.isEmpty()) return index;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // k counts from zero within each segment, so the mask sequence restarts with every
                // segment.
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // The next segment's length is stored in the character before it.
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int position) {
        // Positions cycle with period seven, so position 7 gets the same mask as position 0.
        switch (position % 7) {
            case 0:
                return 94;
            case 1:
                return 67;
            case 2:
                return 83;
            case 3:
                return 79;
            case 4:
                return 25;
            case 5:
                return 27;
            default:
                return 56;
        }
    }

    /**
     * Creates a new report generator.
     */
    public ReportGenerator(AppContext context, GraphicsConfiguration dc) {
        super(context, texts[3]);
        session = context.getUndoManager();
        // Returning here leaves rawOut null, so the finally block has nothing to close.
        if (isStopped()) return;
        PrintWriter rawOut = null;
        try {
            // Configure the report generator:
            OptionsPanel config = chooseOptions(EnumSet.of(
                    ReportOption.ASK_SOURCES, ReportOption.ASK_EXPERTISE, ReportOption.ASK_PHASES,
                    ReportOption.ASK_ZONES, ReportOption.ASK_CAS), dc);
            // No options chosen means no report; nothing has been opened yet.
            if (config == null) return;
            // Determine the target:
            rawOut = openWriter(config, dc);
            if (rawOut == null) return;
            // If wrapping fails and returns null, the finally block still closes the raw writer
            // opened just before.
            this.out = createWriter(config, rawOut);
            if (out == null) return;
            // Create the report content:
            section = new ReportSection(context, config, helper);
            summaryWriter = new NotesWriter(out, context, model);
            lineWriter = new CategorySection(out, context, model);
            // A mode index below 3 leaves fallback null; from 3 on, the chosen mode is looked up
            // in the resource cache.
            version = config.getModeIndex();
            if (version < 3)
                fallback = null;
            else
                fallback = context.getResourceCache().findItem(config.getMode());

            // Flushing happens before finish, so all buffered output is written before the report
            // is finalised.
            writeBody();
            out.flushAll();
            finish();
        } catch (Exception e) {
            // Any failure while writing is reported to the user instead of propagating out of the
            // constructor.
            MessageDialogs.showError(owner, e);
            return;
        } finally {
            if (rawOut != null) {
                rawOut.close();
            }
        }
    }

    /**
     * Writes the body of the report.
     */
    public void writeBody() {
        writeTitle();
        writeIntro();

        // Write the entries of each category:
        for (Category2 category : Category2.values()) {
            lineWriter.writeEntries(category);
        }
        summaryWriter.writeNotes();

        // Name the current layer when there is more than one:
        if (context.getMenuBuilder().getSize() > 1)
            out.endItem(3, (Messages.format(texts[11], TextStyle.Sentence) + texts[10] +
                    context.getMenuBuilder().getSelectedItem()));

        // List all the elements:
        for (Item am : model.getZoneItems()) {
            writeEntry(am);
        }

        // List all the links:
        for (Category2 category : Category2.values()) {
            // Only links that touch at least one zone item are written.
            writeCategory(category, model.getZoneItems());
        }
    }

    /**
     * Writes information about the specified item.
     */
    private void writeEntry(Item item) {
        out.beginItem(1, String.format(texts[4],
                NumberFormatter.applyCase(Item.kindLabel(item.kind), TextStyle.Sentence), item));
        String iHash = item.getNotes();
        // Notes are added only when present and non-empty.
        if (iHash != null && iHash.length() > 0) out.addText(iHash);

        // List dependent nodes:
        NodeTree2 schema = item.getSchema();
        // Each section uses the same sequence: a level-3 heading, end the block, drop to level 1,
        // list the entries, end the line, and reopen a block.
        if (schema.size() > 0) {
            out.endItem(3, String.format(texts[9], Messages.format(texts[8], TextStyle.Sentence)));
            out.addScaledText(3.0, String.format(texts[9], Messages.format(texts[2], TextStyle.Sentence)));
            out.endBlock();
            out.setLevel(1);
            for (ClassNode cNode : schema) {
                out.addText(cNode.toString());
            }
            out.endLine();
            out.beginBlock();
        }

        // List properties:
        ItemSet properties = item.getProperties();
        if (properties.size() > 0) {
            out.endItem(3, String.format(texts[9], Messages.format(texts[12], TextStyle.Sentence)));
            out.endBlock();
            out.setLevel(1);
            for (Tag property : properties) {
                out.addText(property.toString());
            }
            out.endLine();
            out.beginBlock();
        }
    }

    /**
     * Writes information about the links in the model.
     */
    private void writeCategory(Category2 category, List<Item> items) {
        // Inactive categories and categories without segments produce no link output.
        if (!context.isChannelActive(category)) return;
        SegmentLinkRegistry linkSet = context.getChannelController(category);
        if (linkSet.getSegments().isEmpty()) return;
        List<Item> amList = context.getChannel(category).getEntries();
        for (int i = 0; i < amList.size(); i++) {
            Item leftItem = amList.get(i);
            // Starting j at i+1 visits each unordered pair once; three entries give the pairs
            // (0,1), (0,2) and (1,2).
            for (int j = i + 1; j < amList.size(); j++) {
                Item rightItem = amList.get(j);
                boolean bool = items.contains(leftItem);
                // A pair qualifies when either of its items is in the given list.
                if (bool || items.contains(rightItem))
                    writePair(linkSet, leftItem, rightItem);
            }
        }
    }

    /**
     * Writes information about a specific link.
     */
    private void writePair(SegmentLinkRegistry linkSet, Item am1, Item am2) {
        SegmentLink link = linkSet.find(am1, am2);
        if (link == null)
            return;
        List<Item2> nList = new ArrayList<Item2>();
        // Nodes are collected in page-registry order, keeping only those the link contains.
        for (Item2 node : context.getPageRegistry().getAllItems()) {
            if (link.getLinks().contains(node)) nList.add(node);
        }
        // A link that shares no node with the registry writes nothing, not even a heading.
        if (nList.isEmpty()) return;

        out.beginItem(1, String.format(
                texts[0],
                Messages.format(texts[14], TextStyle.Sentence),
                am1.getName(), am2.getName()));
        out.endItem(3, String.format(
                texts[6], Messages.format(texts[13], TextStyle.Sentence)));
        out.endBlock();
        out.setLevel(1);
        out.addText(am1.getName());
        out.addText(am2.getName());
        out.endLine();
        out.beginBlock();

        out.endItem(3, String.format(
                texts[9], Messages.format(texts[5], TextStyle.Sentence)));
        out.endBlock();
        out.setLevel(1);
        for (Item2 node : nList) {
            out.addText(node.toString());
        }
        out.endLine();
        out.beginBlock();

        for (Item2 n : nList) {
            // Each linked node gets its own table.
            writeItem(n, am1.getKind());
        }
    }

    /**
     * Writes information about a specific item.
     */
    private void writeItem(Item2 node, Category2 category) {
        out.endItem(3, node.toString());

        Layer layer = context.getMenuBuilder().getSelectedItem();
        NamedNode entity = node.getSettings();
        NodeTree tree = Registry.getNodeTree();
        RuleEvaluator ruleSet = new RuleEvaluator(entity, tree);
        // Three fixed headers come first, then one per model label, matching the three ROW cells
        // and the per-label VALUE cells written for every node.
        List<String> headers = new ArrayList<String>();
        headers.add(Messages.get(texts[7]));
        headers.add(layer.getName());
        headers.add(Messages.get(texts[1]));

        for (Record record : model.getLabels()) {
            headers.add(record.getName());
        }
        List<Node2> nodes = new ArrayList<Node2>(tree.getFlatNodes());
        FilterApplier session = context.getUndoManager();
        NodeEmitter nodeRefs = new NodeEmitter(out);

        /* Write the table header: */
        out.beginGroup(headers.size());
        out.endTable();
        for (String head : headers) {
            out.writeStyled(Style.HEADER, head);
        }
        out.endGroup();

        /* Write the table content: */
        for (Node2 tn : nodes) {
            // Each row is opened and closed with the same calls used for the header row.
            out.endTable();
            out.writeStyled(Style.ROW, tn.isHidden() ? "" : "");
            out.writeStyled(Style.ROW, tn.toString());
            // The access level is evaluated against the layer currently selected in the menu.
            AccessLevel ast = ruleSet.accessFor(tn, layer);
            out.writeStyled(Style.ROW, ast.label());
            for (Record record : model.getLabels()) {
                Measure rating = ruleSet.scoreOf(tn, record);
                out.writeStyled(Style.VALUE, rating.label());
            }
            out.endGroup();
            List<TreeNode3> path = ancestorsOf(tn);
            // The node's root-first path and its key rows are handed to the emitter, which holds
            // them until the flush below.
            nodeRefs.attachLabels(path, session.buildKeyRows(entity, tn));
        }
        out.beginTable();
        // References gathered for all rows are written once, after the table is closed.
        nodeRefs.flush();
    }

    /**
     * Gets the nodes on the path from the root of the tree down to the node.
     *
     * @param tn the node
     * @return the path from the root to the node, including the node itself
     */
    private List<TreeNode3> ancestorsOf(Node2 tn) {
        List<TreeNode3> nodes = new ArrayList<TreeNode3>();
        Node2 p = tn;
        while (p != null) {
            // Inserting at the front leaves the root first; for C under B under A the result is
            // [A, B, C].
            nodes.add(0, p);
            p = p.getParent();
        }
        return nodes;
    }
}
