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

    /** Full set of model that may be included in the report. */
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

    /** Filter limiting which model are expanded; null when not set. */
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
        if (isStopped())
            return;

        PrintWriter writer = null;
        try {
            OptionsPanel dlg = chooseOptions(EnumSet.of(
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

            out = createWriter(dlg, writer);
            if (out == null)
                return;

            // process options
            this.section = new ReportSection(args, dlg, helper);
            headerSection = new DescriptionSection(out, args, model);
            footerSection = new ClassReportWriter(out, args, model);
            maxDepth = dlg.getModeIndex();
            if (maxDepth < 3)
                nodeFilter = null;
            else
                nodeFilter = args.getResourceCache().findItem(dlg.getMode());

            includeYes = dlg.isFirstOptionChecked();
            includeNo = dlg.isSecondOptionChecked();

            // write the report
            if (includeYes || includeNo) {
                writeBody();
                finish();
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
        writeTitle();
        writeIntro();
        headerSection.writeDescriptions(1);
        footerSection.writeSection(1);
        if (context.getMenuBuilder().getSize() > 0) {
            out.addText(Messages.format(strings[9], TextStyle.Sentence) + strings[5] + context.getMenuBuilder().getSelectedItem());
        }
        for (GroupNode group : model.getNodes()) {
            writeSection(group);
        }
        out.flushAll();
    }

    /**
     * @return true when both YES and NO branches should be rendered.
     */
    private boolean isIncludingBoth() {
        return includeYes && includeNo;
    }

    /**
     * Marks all visible model for the requested access level.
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
        out.beginItem(1, String.format(strings[0], Messages.format(strings[2], TextStyle.Sentence), group));
        writeTree(group);
    }

    /**
     * Writes tree overview.
     */
    private void writeTree(GroupNode group) {
        List<TreeNode3> prefix = new ArrayList<TreeNode3>();
        BitSet bs = new BitSet();
        for (Node2 node : treeSource.getNodesFor(context)) {
            markVisible(bs, group, node);
        }
        for (Node2 node : treeSource.getNodesFor(context)) {
            if (!bs.get(node.getIndex()))
                continue;

            NodeEmitter container = new NodeEmitter(out);
            out.beginGroup(isIncludingBoth() ? 3 : 2);
            out.endTable();

            out.beginLink(Messages.plain(strings[8]));
            out.beginLink(Messages.plain(strings[4]));
            if (isIncludingBoth())
                out.beginLink(Messages.plain(strings[6]));
            out.endGroup();
            writeNode(prefix, 0, bs, group, node, container);
            out.beginTable();
            out.flushNode();
            container.flush();
            out.flushNode();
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
        out.endTable();
        out.endLink(node.getTitle());
        if (buffer.length() > 0)
            buffer.delete(0, buffer.length());
        for (int i = 0; i < depth; i++) {
            buffer.append(out.labelFor(3));
        }
        if (node.getKind() != 0) {
            if (node.getKind() == 1)
                buffer.append(strings[3]);
            if (node.getKind() == 2)
                buffer.append(strings[1]);
        }
        buffer.append(node.getTooltip());
        out.endLink(buffer.toString());
        if (isIncludingBoth()) {
            String txt = status.toString();
            if (status != AccessLevel.NO
                    && TreeNode3.hasAttributes(node, context)
                    && passesRules(node, group)) {
                txt = Verdict.NS.text();
            }
            out.writeStyled(styleKind, txt);
        }
        out.endGroup();
        container.attachLabels(prefix, itemFactory.buildKeyRows(group, node));

        // child model
        if (status == AccessLevel.NO)
            return;
        for (Node2 n : node.getChildren())
            writeNode(prefix, depth + 1, bs, group, n, container);
    }

    /**
     * Checks that every record counts the node for this group.
     */
    private boolean passesRules(Node2 candidate, GroupNode group) {
        GrantTable counter = context.getModelStore();
        for (Record rec : context.getCommandBinder().getGroups()) {
            if (!counter.allowsAll(group, rec, candidate)) {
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
