/*
 * Writes a report of catalog items and their per-group access answers, after asking the user for
 * options in a panel. Each constructor does all the work: it picks the options to offer, opens the
 * output, builds the description and method writers, reads the three checkbox choices, then calls
 * writeReport and finish. writeReport walks either every group of the model or the single
 * composite source, and recurses over each item tree through writeItemTree, which shares pathList,
 * itemList and the inherited buffer across calls. Labels come from a string table that the static
 * initializer fills once, before any constructor runs.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportWriter7 extends ReportBase{
    /**
     * Catalog whose items are reported; when the caller passes none, the owner chosen in the
     * options panel takes its place.
     */
    private Report model;
    /**
     * Set only by the composite constructor; when non-null, writeReport prints one summary table
     * for it instead of one table per group.
     */
    private CompositeMeasure source;
    /**
     * Items to include; null means no restriction, both in the tree walk and in the locked-item
     * section.
     */
    private Set<Object> selection;
    /**
     * Taken from the context's undo manager and used to build the key rows attached to each
     * printed item.
     */
    private final FilterApplier keyMapper;
    private final Style style = Style.DEFAULT;
    private DescriptionSection rowWriter;
    private ClassReportWriter listWriter;
    private boolean includeYes;
    private boolean includeNo;
    private boolean filterItems;

    public ReportWriter7(AppContext context, Report target, Set<Object> filter, GraphicsConfiguration config) {
        super(context, strings[1]);
        this.model = target;
        this.selection = filter;
        keyMapper = context.getUndoManager();
        // Stopping here skips the dialog entirely; the finally block below still runs for every
        // later return.
        if(isStopped()) return;
        PrintWriter out = null;
        try {
            EnumSet<ReportOption> options = EnumSet.of(
                    ReportOption.ASK_SOURCES,
                    ReportOption.ASK_PLANES,
                    ReportOption.ASK_APP,
                    ReportOption.ASK_CAS,
                    ReportOption.ASK_M,
                    ReportOption.ASK_SHAPE);
            if(target == null) options.add(ReportOption.ASK_EVL);
            if(filter != null) options.add(ReportOption.ASK_SELECTION);
            OptionsPanel panel = chooseOptions(options, target, config);
            if(panel == null) return;
            // The local stream is the one closed in finally, so each early return after a
            // successful open still releases it.
            out = openWriter(panel, config);
            if(out == null) return;
            this.out = createWriter(panel, out);
            if(this.out == null) return;
            section = new ReportSection(context, panel, helper);
            section.setModel(target);
            rowWriter = new DescriptionSection(this.out, context, super.model);
            listWriter = new ClassReportWriter(this.out, context, super.model);
            // These three flags steer writeItemTree: whether YES and NO rows are kept, and whether
            // items the table does not apply to are dropped.
            includeYes = panel.isFirstOptionChecked();
            includeNo = panel.isSecondOptionChecked();
            filterItems = panel.isThirdOptionChecked();
            if(target == null) model = panel.getOwner();
            Set<Object> set = panel.collectSelection();
            // A selection made in the panel replaces the one passed in; a null result keeps the
            // caller's filter.
            if(set != null) selection = set;
            writeReport();
            finish();
        } catch (Exception ex) {
            MessageDialogs.showError(owner, ex);
        } finally {
            if(out != null) out.close();
        }
    }

    public ReportWriter7(CompositeMeasure source, Set<Object> filter, GraphicsConfiguration config) {
        super(source.getModel(), strings[14]);
        this.model = source.getSource();
        this.source = source;
        this.selection = filter;
        keyMapper = context.getUndoManager();
        if(isStopped()) return;
        PrintWriter out = null;
        try {
            EnumSet<ReportOption> options = EnumSet.of(
                    ReportOption.ASK_SOURCES,
                    ReportOption.ASK_APP,
                    ReportOption.ASK_M,
                    ReportOption.ASK_SHAPE);
            if(model == null) options.add(ReportOption.ASK_EVL);
            if(filter != null) options.add(ReportOption.ASK_SELECTION);
            OptionsPanel panel = chooseOptions(options, model, config);
            if(panel == null) return;
            out = openWriter(panel, config);
            if(out == null) return;
            this.out = createWriter(panel, out);
            if(this.out == null) return;
            section = new ReportSection(context, panel, helper);
            section.setModel(model);
            // Only groups that the composite contains go into the node filter, and the filter is
            // filled before the section writers are built on super.model.
            for(GroupNode group : context.getNodes()) {
                if(source.hasNode(group)) super.model.nodeFilter.add(group);
            }
            rowWriter = new DescriptionSection(this.out, context, super.model);
            listWriter = new ClassReportWriter(this.out, context, super.model);
            includeYes = panel.isFirstOptionChecked();
            includeNo = panel.isSecondOptionChecked();
            filterItems = panel.isThirdOptionChecked();
            if(model == null) model = panel.getOwner();
            Set<Object> set = panel.collectSelection();
            if(set != null) selection = set;
            writeReport();
            finish();
        } catch (Exception ex) {
            MessageDialogs.showError(super.owner, ex);
        } finally {
            if(out != null) out.close();
        }
    }

    /**
     * The order is fixed: title, intro, descriptions, methods, the selected menu item if the
     * builder has any, then the access tables, and last the locked-item section before a final
     * flush.
     */
    private void writeReport() {
        writeTitle();
        writeIntro();
        rowWriter.writeDescriptions(1);
        out.flushNode();
        listWriter.writeMethods(1);
        if(context.getMenuBuilder().getSize() > 0) {
            out.addText(Messages.translate(strings[8], TextStyle.Sentence) + strings[3] + context.getMenuBuilder().getSelectedItem());
        }
        if(source == null) {
            for(GroupNode group : super.model.getNodes())  {
                writeSourceEntry(group);
            }
        } else {
            writeSourceSummary();
        }
        out.beginItem(1, Messages.translate(strings[6], TextStyle.Sentence));
        writeSelection(model);
        out.flushNode();
        out.flushAll();
    }

    private void writeSourceEntry(GroupNode group) {
        PolicyScope set = context.getOrCreateNodeLayout(model, group);
        out.beginItem(1, String.format(strings[16], Messages.translate(strings[7], TextStyle.Sentence), group));
        writeItemTable(set);
    }

    private void writeSourceSummary() {
        out.beginItem(1, String.format(strings[11], Messages.translate(strings[12], TextStyle.Sentence)));
        writeItemTable(source);
    }

    /**
     * Each top-level item of the catalog gets its own group: a header row, the recursive tree
     * rows, then an optional detail block for the items collected in itemList.
     */
    private void writeItemTable(PermissionNode set) {
        List<TreeNode3> pathList = new ArrayList<TreeNode3>();
        for(CatalogItem item : model.getItems()) {
            List<CatalogItem> itemList = new ArrayList<CatalogItem>();
            List<String> headings = Arrays.asList(
                    Messages.lookup(strings[9]),
                    Messages.lookup(strings[2]),
                    Messages.lookup(strings[15]),
                    Messages.lookup(strings[5])
            );
            NodeEmitter emitter = new NodeEmitter(out);
            out.beginGroup(headings.size());
            writeItemTree(pathList, 0, headings, set, item, emitter, itemList);
            out.beginTable();
            out.flushNode();
            writeItemDetails(set, itemList);
            out.flushNode();
            out.flushNode();
            emitter.flush();
            out.flushNode();
        }
    }

    /**
     * The edition check ends the method before anything is written; otherwise an emphasized
     * heading is followed by one line per collected item that has tags.
     */
    private void writeItemDetails(PermissionNode set, List<CatalogItem> itemList) {
        if(!Edition.isSupported()) return;
        RichText text = out.currentNode();
        text.writeStyled(Messages.translate(strings[17], TextStyle.Sentence), Style2.EMPHASIS);
        out.insertNode(text);
        for(CatalogItem item : itemList)  {
            ItemSet set2 = set.createEditor(item);
            // The editor is built again here, so an item whose tag set turns out empty is skipped
            // even though it was collected.
            if(set2.isEmpty()) continue;
            out.addText(item.toString());
            out.setLevel(1);
            for(Tag tag : set2) {
                out.addText(tag.toString());
            }
            out.endLine();
        }
    }

    /**
     * Only locked items that also pass the selection are listed; with none, the property map is
     * never loaded.
     */
    private void writeSelection(Report set) {
        List<CatalogItem> mixed = new ArrayList<CatalogItem>();
        for(CatalogItem item : set.getFlatItems()) {
            if((selection == null || selection.contains(item)) && item.isLocked()) {
                mixed.add(item);
            }
        }
        if(mixed.isEmpty()) return;
        try {
            PropertyMap extras = PropertyMap.load(strings[0]);
            for (CatalogItem obj : mixed) {
                out.addText(obj.toString());
                out.beginGroup(2);
                Map<String, String> map = obj.getOptions();
                // Each property key becomes a two-cell row of label and option value; a key
                // missing from the item's options gives a null value from the map.
                for (String key : extras.getCategories()) {
                    for (String name : extras.getKeys(key)) {
                        out.beginBlock();
                        String val = extras.getLabel(name);
                        String text = map.get(name);
                        out.endLink(val);
                        out.endLink(text);
                        out.endGroup();
                    }
                }
                out.beginTable();
                out.flushNode();
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    private void writeStringList(List<String> values) {
        out.beginBlock();
        for(String value : values) {
            out.beginLink(value);
        }
        out.endGroup();
    }

    /**
     * Each rejection check returns before the recursion at the end, so rejecting an item also
     * hides its whole subtree.
     */
    private void writeItemTree(List<TreeNode3> pathList, int depth, List<String> hlist, PermissionNode table, CatalogItem item, NodeEmitter emitter, List<CatalogItem> itemList) {
        if(item == null) return;
        if(selection != null && !selection.contains(item)) return;
        if(filterItems && !table.isApplicable(item)) return;
        // This runs before the access checks, so pathList reflects the current item even if the
        // row is then dropped.
        setPathDepth(pathList, depth, item);
        GroupNode group = table.getKey();
        // Access is read from the state that the currently selected menu item holds for this
        // table's group.
        AccessLevel flag = context.getMenuBuilder().getSelectedItem().stateFor(group).getAccess(item);
        if(flag == AccessLevel.NO && !includeNo) return;
        if(flag == AccessLevel.YES && !includeYes) return;
        // The heading row is written once per top-level item, just above its root row.
        if(depth == 0 && hlist != null) writeStringList(hlist);
        out.beginBlock();
        out.endLink(item.getTitle());
        // The buffer is shared between calls, so it is emptied before building this row's indented
        // label.
        if(buffer.length() > 0) buffer.delete(0, buffer.length());
        // One prefix per level of depth; an item at depth 2 gets two copies before its markers and
        // tooltip.
        for(int i = 0; i < depth; i++) {
            buffer.append(out.labelFor(3));
        }
        if(!item.isControl()) {
            if(item.isQuestion()) buffer.append(strings[18]);
            if(item.isSee()) buffer.append(strings[13]);
        }
        buffer.append(item.getTooltip());
        out.endLink(buffer.toString());
        // Items with no method entry in the group still get two empty cells, so every row keeps
        // the same number of columns.
        if(group.getMethodEntry(item) != null) {
            out.writeStyled(style, table.describe(item));
            out.writeStyled(style, describeAnswer(flag));
        } else {
            out.writeStyled(style, "");
            out.writeStyled(style, "");
        }
        out.endGroup();
        emitter.attachLabels(pathList, keyMapper.buildKeyRows(group, item));
        // Items with a non-empty editor are remembered for writeItemDetails, which runs after the
        // whole tree is written.
        if(table.createEditor(item).size() > 0) {
            itemList.add(item);
        }
        for(CatalogItem node : item.getChildren()) {
            writeItemTree(pathList, depth + 1, hlist, table, node.getBody(), emitter, itemList);
        }
    }

    /**
     * Trims the path to the given depth and appends the item; with four entries at depth 2, two
     * are removed and the item becomes the third entry.
     */
    private void setPathDepth(List<TreeNode3> pathList, int depth, TreeNode3 item) {
        while(pathList.size() > depth) {
            pathList.remove(pathList.size() - 1);
        }
        pathList.add(item);
    }

    /**
     * Any flag other than NO, null included, gets the positive answer text.
     */
    private String describeAnswer(AccessLevel flag) {
        if(flag == AccessLevel.NO) return Messages.lookup(strings[10]);
        return Messages.lookup(strings[4]);
    }

    private static final String[] strings;

    static {
        // the string table is stored XOR-encoded as length-prefixed parts in two blocks
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 17;
        int pos = -1;
        int key = 113;
        boolean lastBlock = false;
        // Parts are read from one block until its end, then from a second block, and the loop
        // stops after that.
        while(true) {
            if (data.isEmpty()) break;
            // Starting from -1, this moves to the first character; later it skips the length
            // character that precedes each following part.
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that cycles over
                // seven values by position.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a 17-character first part, pos is 17; the character there gives the next
            // part's length, and that part starts at 18.
            pos += partLength;
            if(pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // Once the first block runs out, the part length, key and position are reset for the
            // second block, and running out again ends the loop.
            if(lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 7;
            pos = -1;
            key = 126;
            lastBlock = true;
        }
        strings = decoded;
    }
}
