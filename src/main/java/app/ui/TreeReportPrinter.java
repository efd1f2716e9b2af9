package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

/**
 * Tree report for the current node group.
 */
public class TreeReportPrinter extends ReportBase {

    /** Style used for access labels. */
    private final Style styleKind;

    /** Full set of nodes that may be included in the report. */
    private final NodeTree treeSource;

    /** Supplies the labels attached to each written node. */
    private final FilterApplier itemFactory;

    /** Description section written before the groups. */
    private DescriptionSection headerSection;

    /** Class section written after the descriptions. */
    private ClassReportWriter footerSection;

    /** Whether YES and NO entries are included. */
    private boolean includeYes;
    private boolean includeNo;

    /** Selected mode index; also the depth limit when no filter is set. */
    private int maxDepth;

    /** Filter limiting which nodes are expanded; null when not set. */
    private ProjectItem nodeFilter;

    /** Decoded string constants. */
    private static final String[] strings = new String[10];
    static {
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            if (packed.isEmpty()) break;
            int key = 116;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 109;
                            break;
                        case 1:
                            mask = 123;
                            break;
                        case 2:
                            mask = 13;
                            break;
                        case 3:
                            mask = 42;
                            break;
                        case 4:
                            mask = 103;
                            break;
                        case 5:
                            mask = 81;
                            break;
                        default:
                            mask = 55;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (phase) {
                    case 0:
                        strings[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 83;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
    }

    /**
     * Asks for the report options, then writes the report.
     */
    public TreeReportPrinter(AppContext args, GraphicsConfiguration gc) {
        super(args, strings[7]);
        styleKind = Style.STATUS;
        this.treeSource = Registry.getNodeTree();
        this.itemFactory = args.getUndoManager();
        if (shouldSkip())
            return;

        PrintWriter writer = null;
        try {
            OptionsPanel dlg = askOptions(EnumSet.of(
                    ReportOption.ASK_SOURCES,
                    ReportOption.ASK_PLANES,
                    ReportOption.ASK_CAS,
                    ReportOption.ASK_EXPERTISE,
                    ReportOption.ASK_APP
            ), gc);
            if (dlg == null)
                return;

            writer = openWriter(dlg, gc);
            if (writer == null)
                return;

            output = createOutput(dlg, writer);
            if (output == null)
                return;

            // process options
            this.section = new ReportSection(args, dlg, helper);
            headerSection = new DescriptionSection(output, args, nodes);
            footerSection = new ClassReportWriter(output, args, nodes);
            maxDepth = dlg.getModeIndex();
            if (maxDepth < 3)
                nodeFilter = null;
            else
                nodeFilter = args.getResourceCache().resolve(dlg.getMode());

            includeYes = dlg.isFirstOptionChecked();
            includeNo = dlg.isSecondOptionChecked();

            // write the report
            if (includeYes || includeNo) {
                writeBody();
                finishReport();
            }
        }
        catch (Exception e) {
            MessageDialogs.showError(owner, e);
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Writes the body of the report.
     */
    private void writeBody() {
        beginReport();
        writeHeader();
        headerSection.writeDescriptions(1);
        footerSection.writeSection(1);
        if (model.getRules().size() > 0) {
            output.addText(Messages.format(strings[9], TextStyle.Sentence) + strings[5] + model.getRules().first());
        }
        for (GroupNode group : nodes.getNodes()) {
            writeSection(group);
        }
        output.flushAll();
    }

    /**
     * @return true when both YES and NO branches should be rendered.
     */
    private boolean isIncludingBoth() {
        return includeYes && includeNo;
    }

    /**
     * Marks all visible nodes for the requested access level.
     */
    private void markVisible(BitSet bs, GroupNode group, Node2 node) {
        if (nodeFilter == null && node.getDepth() > maxDepth) {
            return;
        }

        AccessLevel status = group.getPolicy().getAccess(node);
        if (status == AccessLevel.NO && !includeNo) {
            return;
        }
        if (status == AccessLevel.YES && !includeYes) {
            return;
        }

        bs.set(node.getIndex());
        if (status == AccessLevel.NO)
            return;
        if (nodeFilter != null && !nodeFilter.containsTag(node))
            return;

        for (Node2 n : node.getChildren())
            markVisible(bs, group, n);
    }

    /**
     * Writes a group.
     */
    private void writeSection(GroupNode group) {
        output.beginItem(1, String.format(strings[0], Messages.format(strings[2], TextStyle.Sentence), group));
        writeTree(group);
    }

    /**
     * Writes tree overview.
     */
    private void writeTree(GroupNode group) {
        List<TreeNode3> prefix = new ArrayList<TreeNode3>();
        BitSet bs = new BitSet();
        for (Node2 node : treeSource.getNodesFor(model)) {
            markVisible(bs, group, node);
        }
        for (Node2 node : treeSource.getNodesFor(model)) {
            if (!bs.get(node.getIndex()))
                continue;

            NodeEmitter container = new NodeEmitter(output);
            output.beginGroup(isIncludingBoth() ? 3 : 2);
            output.endTable();

            output.beginLink(Messages.plain(strings[8]));
            output.beginLink(Messages.plain(strings[4]));
            if (isIncludingBoth())
                output.beginLink(Messages.plain(strings[6]));
            output.endGroup();
            writeNode(prefix, 0, bs, group, node, container);
            output.beginTable();
            output.flushNode();
            container.flush();
            output.flushNode();
        }
    }

    /**
     * Writes an individual node and its children.
     */
    private void writeNode(List<TreeNode3> prefix, int depth, BitSet bs, GroupNode group,
                           Node2 node, NodeEmitter container) {
        if (node == null)
            return;
        if (!bs.get(node.getIndex()))
            return;

        truncateList(prefix, depth, node);
        AccessLevel status = group.getPolicy().getAccess(node);
        // block header
        output.endTable();
        output.endLink(node.getTitle());
        if (labelBuffer.length() > 0)
            labelBuffer.delete(0, labelBuffer.length());
        for (int i = 0; i < depth; i++) {
            labelBuffer.append(output.labelFor(3));
        }
        if (node.isBlock()) {
            if (node.getKindCode() == 1)
                labelBuffer.append(strings[3]);
            if (node.getKindCode() == 2)
                labelBuffer.append(strings[1]);
        }
        labelBuffer.append(node.getTooltip());
        output.endLink(labelBuffer.toString());
        if (isIncludingBoth()) {
            String txt = status.toString();
            if (status != AccessLevel.NO
                    && TreeNode3.hasAttributes(node, model)
                    && passesRules(node, group)) {
                txt = Verdict.NS.text();
            }
            output.writeStyled(styleKind, txt);
        }
        output.endGroup();
        container.attachLabels(prefix, itemFactory.buildKeyRows(group, node));

        // child nodes
        if (status == AccessLevel.NO)
            return;
        for (Node2 n : node.getChildren())
            writeNode(prefix, depth + 1, bs, group, n, container);
    }

    /**
     * Checks that every record counts the node for this group.
     */
    private boolean passesRules(Node2 candidate, GroupNode group) {
        ChangeCounter counter = model.getCounter();
        for (Record rec : model.getNodeGroups().getEntries()) {
            if (!counter.isCounted(group, rec, (TreeNode3)candidate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Updates the temporary prefix list.
     */
    private void truncateList(List<TreeNode3> prefix, int depth, TreeNode3 node) {
        while (prefix.size() > depth)
            prefix.remove(prefix.size() - 1);
        prefix.add(node);
    }
}
