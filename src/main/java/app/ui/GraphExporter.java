package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

public class GraphExporter {

    private static final NodeTree nodeTree;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[93];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0005';
        int index = -1;
        int key = 72;
        boolean lastBlock = false;
        // Two blocks of length-prefixed parts, each decoded with its own key
        while (true) {
            if (encoded.isEmpty()) break;
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += partLength;
            if (index < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0002';
            index = -1;
            key = 20;
        }
        STRINGS = strings;
        nodeTree = Registry.getNodeTree();
    }

    public static void writeNodeTypes(
        AttributeWriter2 writer, AppContext ctx) {
        writer.startElement(STRINGS[84]);
        ItemRegistry pages = ctx.getPageRegistry();
        var columns = ctx.getMarkers();
        for (Item2 node : pages.getAllItems()) {
            if (node.isLocked()) continue;
            for (var column : columns) {
                var alloc = node.getStyle(column);
                if (alloc == null) continue;
                NumberValue qty = alloc.getEffectiveValue();
                String desc = alloc.getDescription();
                if (NumberValue.isNullOrEmpty(qty)
                    && (desc == null || desc.isEmpty())) {
                    continue;
                }

                writer.startElement(STRINGS[78]);
                writer.attribute(STRINGS[6], node.getTitle());
                writeKeyValue(writer, column);
                if (qty != null) {
                    qty.writeTo(writer);
                }
                for (var mod : alloc.getModifiers()) {
                    writer.simpleElement(STRINGS[35], mod.getQualifiedName());
                }
                writer.element(STRINGS[25], desc);
                writer.endElement();
            }
        }
        writer.endElement();
    }

    public static void readNodeTypes(XmlNode e, AppContext ctx, String where) {
        AppLogger.logLocalized(LogLevel.INFO, STRINGS[37] + where);
        ItemRegistry pages = ctx.getPageRegistry();
        var binder = ctx.getContextBinder();
        XmlNode nodes = e.child(STRINGS[11]);
        if (nodes == null) return;

        for (XmlNode n : nodes.children(STRINGS[78])) {
            String nodeName = stripBrackets(n.attr(STRINGS[6], (String) null));
            Item2 node = pages.findItem(nodeName);
            if (node == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[84]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logUnlessKnown(nodeName);
                continue;
            }

            String colKey = n.attr(STRINGS[38], (String) null);
            Column column = CommandRegistry.find(colKey);
            if (column == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[84]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logMissingRef(colKey);
                continue;
            }

            NumberValue value = binder.readNumber(n);
            Set<ModuleItem> modifiers = readNodeSet(n, column, STRINGS[84]);
            if (NumberValue.isNullOrEmpty(value)) {
                int index = ModuleRegistry.findMaxIndex(modifiers);
                value = ctx.getContextBinder().resolveNumber(index, -1d);
            } else if (modifiers.isEmpty()) {
                var assoc = ModuleRegistry.getItem(value.getIntCode());
                modifiers.add(assoc);
            }

            XmlNode desc = n.child(STRINGS[25]);
            String descValue = desc == null ? null : desc.text();
            Extension alloc = new Extension(ctx, value, modifiers, descValue);
            node.setStyle(column, alloc);
        }
        ctx.resetAll();
    }

    public static void writeTableXml(XmlStreamWriter w, DataSource data) {
        AppContext appContext = data.getContext();
        w.startElement(STRINGS[88]);

        for (Item2 node : data.getRootNodes()) {
            w.startElement(STRINGS[6]);
            w.attribute("", node.getTitle());

            GroupNode ownGroup = node.getDefinition();
            for (var column : appContext.getMarkers()) {
                var alloc = data.getValue(node, column);
                if (alloc == null) continue;

                NumberValue qty = resolveNumber(data, node, column);
                String desc = alloc.getDescription();
                if (NumberValue.isNullOrEmpty(qty)
                    && (desc == null || desc.isEmpty())) {
                    continue;
                }

                w.startElement(STRINGS[78]);
                writeKeyValue(w, column);
                if (qty != null) {
                    qty.writeTo(w);
                }

                //NODE MODULES
                for (var mod : alloc.getModifiers()) {
                    w.simpleElement(STRINGS[35],
                        mod.getQualifiedName());
                }
                w.element(STRINGS[25], desc);
                w.endElement();
            }

            // linked groups other than the node's own group
            for (GroupNode other : data.getProfilesFor(node)) {
                if (other == ownGroup) continue;

                w.startElement(STRINGS[75]);
                w.attribute("", other.getName());
                w.endElement();
            }
            w.endElement();
        }
        w.endElement();
    }

    private static NumberValue resolveNumber
        (DataSource data, Item2 item, Column group) {
        if (data.isBlank(item, group)) return NumberValue.createBlank();

        var alloc = data.getValue(item, group);
        if (alloc == null) return NumberValue.zero();
        var qty = alloc.getEffectiveValue();
        return qty == null ? NumberValue.zero() : qty;
    }

    public static void readTableXml(
        XmlNode e, DataSource data, String where) {
        AppLogger.logLocalized(LogLevel.INFO, STRINGS[14] + where);

        AppContext ctx = data.getContext();
        Tree tree = ctx.getNodeRegistry();
        var binder = ctx.getContextBinder();

        // the given node may itself be the table
        XmlNode table = e;
        if (!table.name().equals(STRINGS[7])) {
            table = e.child(STRINGS[7]);
        }
        if (table == null) return;

        for (XmlNode n : table.children(STRINGS[6])) {
            String key = n.attr("", n.attr("", (String) null));
            Item2 item = ctx.getPageRegistry().findItem(key);
            if (item == null || !item.hasSpecialFlag()) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[7]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logUnlessKnown(key);
                continue;
            }

            for (XmlNode a : n.children(STRINGS[78])) {
                String colKey = a.attr(STRINGS[67], (String) null);
                Column column = CommandRegistry.find(colKey);
                if (column == null) {
                    AppLogger.logLocalized(LogLevel.ERROR, STRINGS[7]);
                    AppLogger.logValueText(LogLevel.ERROR, a);
                    AppLogger.logMissingRef(colKey);
                    continue;
                }

                NumberValue value = binder.readNumber(a);
                Set<ModuleItem> modifiers = readNodeSet(a, column, STRINGS[7]);

                XmlNode desc = a.child(STRINGS[25]);
                String descValue = desc == null ? null : desc.text();
                Extension alloc = new Extension(ctx, value, modifiers, descValue);
                data.setValue(item, column, alloc);
            }

            for (XmlNode e2 : n.children(STRINGS[75])) {
                String bucketKey = e2.attr("", (String) null);
                GroupNode bucket = tree.findNode(bucketKey);
                if (bucket == null) {
                    AppLogger.logLocalized(LogLevel.ERROR, STRINGS[7]);
                    AppLogger.logValueText(LogLevel.ERROR, e2);
                    AppLogger.logOnceMissing(bucketKey);
                    continue;
                }
                data.linkNode(item, bucket);
            }
        }
        ctx.resetAll();
    }

    public static void writeEdgeRules(
        AttributeWriter2 w, AppContext appContext, Set<CellState> links) {
        Set<Item2> nodeFilter = null;
        if (links != null) {
            nodeFilter = new HashSet<>();
            for (var s : links) {
                nodeFilter.add(s.getModel());
            }
        }

        EntryTable data = appContext.getStartupMonitor();
        w.startElement(STRINGS[33]);
        for (Item2 node : appContext.getPageRegistry().getAllItems()) {
            if (nodeFilter != null && !nodeFilter.contains(node)) continue;
            if (node.isLocked()) continue;

            for (Asset group : appContext.getGroups()) {
                var p = data.find(node, group);
                if (p == null || (links != null && !links.contains(p))) continue;

                var percent = p.getRate();
                if (percent == null || percent == ScaleFactor.UNSET) continue;

                w.startElement(STRINGS[78]);
                w.attribute(STRINGS[6], node.getTitle());
                w.attribute(STRINGS[10], group.getName());
                w.attribute(STRINGS[69], percent.getValue());

                for (var col : appContext.getMarkers()) {
                    CellValue am = p.getValue(col);
                    if (CellState.isEmpty(am)) continue;
                    w.startElement(STRINGS[51]);
                    writeKeyValue(w, col);
                    CellState.writeValue(w, am);
                    w.endElement();
                }
                w.element(STRINGS[25], p.getLabel());
                w.endElement();
            }
        }
        w.endElement();
    }

    public static void readEdgeRules(
        XmlNode e, AppContext ctx, String where, UndoHistory history) {
        AppLogger.logLocalized(LogLevel.INFO, STRINGS[70] + where);

        ItemRegistry pages = ctx.getPageRegistry();

        XmlNode graph = e.child(STRINGS[33]);
        if (graph == null) return;

        if (history != null) {
            history.newGroup();
        }

        for (XmlNode n : graph.children(STRINGS[78])) {
            String nodeName = stripBrackets(n.attr(STRINGS[6], (String) null));
            Item2 node = pages.findItem(nodeName);
            if (node == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[33]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logUnlessKnown(nodeName);
                continue;
            }

            String key = stripBrackets(n.attr(STRINGS[10], (String) null));
            Asset group = AssetRegistry.find(key);
            if (group == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[33]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logOnceBadType(key);
                continue;
            }

            String lbKey = n.attrOrNull(STRINGS[19]);
            if (lbKey == null) {
                storeEdgeValue(ctx, node, group, n, history);
                continue;
            }

            Record lb = ctx.getCommandBinder().findRecord(lbKey);
            if (lb != null) {
                storeEdgeWeight(ctx, lb, node, group, n);
            }
        }

        ctx.getStartupMonitor().bumpVersion();
        ctx.markDirty();
        ctx.refreshPages();
    }

    private static void storeEdgeValue(
        AppContext ctx, Item2 node, Asset group,
        XmlNode n, UndoHistory history) {
        EntryTable data = ctx.getStartupMonitor();
        float percentValue = n.attr(STRINGS[69], 0f);
        if (percentValue <= 0) return;

        RowSynchronizer undo = history == null ? null : new RowSynchronizer(data, node, group, null);
        if (undo != null) {
            undo.prepareInsert();
            history.add(undo);
        }

        data.clearKind(node, group);
        var state = data.find(node, group);

        if (state == null) {
            state = new CellState(node, group);
            data.register(state);
        }
        state.setRateAllowNull(ScaleFactor.of(percentValue));

        for (XmlNode a : n.children(STRINGS[80])) {
            String colKey = a.attr(STRINGS[67], (String) null);
            Column column = CommandRegistry.find(colKey);
            if (column == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[27]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logMissingRef(colKey);
                continue;
            }

            Percent value = CellValueHolder.parse(a.attr(STRINGS[51], (String) null));
            if (value == null) continue;
            state.setAmountOrClear(column, value);
        }

        try {
            XmlNode desc = n.child(STRINGS[25]);
            state.setLabel(desc.text());
        } catch (Exception ignored) {
        }

        if (undo != null) {
            undo.prepareDelete();
        }
    }

    private static void storeEdgeWeight(
        AppContext ctx, Record lb,
        Item2 from, Asset to, XmlNode n) {
        float wValue = n.attr(STRINGS[69], -1f);
        if (wValue < 0.0f) return;
        ctx.storeDecorator(from, to, lb, ScaleFactor.of(wValue));
    }

    public static void writeViewRules(AttributeWriter2 w, AppContext ctx,
        List<GroupNode> group, List<Record> lb, GraphicsConfiguration scale) {
        Set links = null;

        if (group == null || lb == null) {
            var tree = new TreeView(ctx);
            var jsp = new JScrollPane(tree.getTree());
            var d = Messages.scaleFor(scale);
            jsp.setPreferredSize(WindowUtils.sizeFor(d, 50));

            var res = ReportBase.confirm(
                jsp, scale);
            if (!res) return;

            group = tree.getSelectedPlanes();
            links = tree.getSelectedSources();
            lb = tree.getSelectedPhases();

            if (group.isEmpty()) group.addAll(ctx.getNodes());
            if (lb.isEmpty()) lb.addAll(ctx.getCommandBinder().getDefaultRecords());
        }

        w.startElement(STRINGS[62]);

        for (GroupNode key : group) {
            var set = UsageFilter.create(key, nodeTree);
            set.setSources(links);

            var lc = new RuleEvaluator(set, null);
            writeViewEntries(w, ctx, lb, lc);
        }

        w.finish();
    }

    private static void writeViewEntries(
        AttributeWriter2 w, AppContext ctx,
        List<Record> lb, RuleEvaluator lc) {

        w.startElement(STRINGS[54]);
        w.attribute(STRINGS[66], lc.getKey().getName());

        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[71] : key.getName());

            for (Node2 ship : nodeTree.getFlatNodes()) {
                writeViewEntry(w, ctx, key, ship, lc);
            }
            w.endElement();
        }
        w.endElement();
    }

    private static void writeViewEntry(
        AttributeWriter2 w, AppContext ctx,
        Record lb, Node2 d, RuleEvaluator lc) {
        int maxDepth = ctx.getModeState().getMaxDepth();
        if ((d.getLevel()) > maxDepth) return;
        if (!lc.getRuleSet().isRetained(d)) return;

        Measure score =
            lc.scoreOf(d, lb);
        w.startElement(STRINGS[77]);
        w.attribute(STRINGS[66], d.getName());
        w.attribute(STRINGS[90], d.getTitle());

        String display = Measure.isNotApplicable(score) ?
            STRINGS[91] : score.label();
        if (score.getLevel() == 2
            && ctx.getModeState().getMode() == 1) {
            display = "";
        }
        w.attribute(STRINGS[42], display);

        Rating rating = lc.rate((TreeNode3) d);
        w.attribute(STRINGS[39], rating == null ? "" : (Object) rating);
        w.attribute(STRINGS[82], d.getKind());

        w.text(d.getDescription());

        var tree = lc.getKey();
        if (Edition.isSupported()) {
            for (Tag tag : d.tagsFor(tree)) {
                w.startElement(STRINGS[30]);
                w.attribute("", tag.getName());
                w.endElement();
            }
        }

        String note = ctx.getUndoManager().describe(tree, d, lb);
        w.element(STRINGS[25], note);

        w.endElement();
    }

    public static void readGroupRules(XmlNode e, AppContext ctx, String where) {
        XmlNode graph = e.child(STRINGS[22]);
        if (graph == null) return;
        AppLogger.logLocalized(LogLevel.INFO, STRINGS[2] + where);

        Tree tree = ctx.getNodeRegistry();

        for (XmlNode a : graph.children(STRINGS[75])) {
            String bucketName = a.attr(STRINGS[66], (String) null);
            GroupNode group = tree.findNode(bucketName);
            if (group == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[62]);
                AppLogger.logValueText(LogLevel.ERROR, a);
                AppLogger.logOnceMissing(bucketName);
            } else {
                readGroupEntries(a, ctx, group);
            }
        }
        ctx.clearPages();
    }

    private static void readGroupEntries(
        XmlNode e, AppContext ctx, GroupNode tree) {
        for (XmlNode n : e.children(STRINGS[19])) {
            String name = n.attr(STRINGS[66], (String) null);
            Record lb = ctx.getCommandBinder().findRecord(name);
            if (lb == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[62]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logDuplicateName(name);
                continue;
            }

            for (XmlNode g : n.children(STRINGS[76])) {
                var target = readTargetRef(g);
                if (target == null) continue;

                var autoHidden = g.attrFlag(STRINGS[53], false);
                if (autoHidden) {
                    ctx.getModelStore().addRule(tree, lb, target);
                }

                String score = g.attr(STRINGS[42], (String) null);
                var rule = Verdict.parse(score);
                if (rule == null) {
                    AppLogger.logLocalized(LogLevel.ERROR, STRINGS[62]);
                    AppLogger.logValueText(LogLevel.ERROR, g);
                    AppLogger.logBadValue(score);
                } else {
                    ctx.getModelStore().setGrant(tree, lb, target, rule);
                }

                for (XmlNode m5 : g.children(STRINGS[16])) {
                    String qualifiedName = m5.attrOrNull("");
                    Tag tag = ctx.getEditHistory().getByName(qualifiedName);
                    if (tag != null) {
                        target.tagsFor(tree).add(tag);
                    }
                }

                XmlNode desc = g.child(STRINGS[25]);
                if (desc != null) {
                    ctx.getUndoManager().setDescription(tree, target, lb, desc.text());
                }
            }
        }
    }

    public static void writeLinkRules(
        AttributeWriter2 w, AppContext ctx, Report we,
        List<GroupNode> ownerList, List<Record> lb) {
        if (ownerList == null) {
            ownerList = ctx.getNodes();
        }
        if (lb == null) {
            lb = ctx.getCommandBinder().recordsFor(we);
        }

        w.startElement(STRINGS[61]);
        w.attribute(STRINGS[66], we.getName());

        for (GroupNode owner : ownerList) {
            var layers = ctx.getOrCreateNodeLayout(we, owner);
            w.startElement(STRINGS[75]);
            w.attribute(STRINGS[66], owner.getName());

            for (Record phase : lb) {
                if (Record.isNone(phase)) continue;

                w.startElement(STRINGS[19]);
                w.attribute(STRINGS[66], phase.getName());

                for (CatalogItem node : we.getItems()) {
                    if (node instanceof TreeNode4) {
                        writeLinkEntry(w, node, layers, phase);
                    } else {
                        Log.logPair(STRINGS[3], node);
                    }
                }
                w.closeElement(STRINGS[19]);
            }
            w.closeElement(STRINGS[75]);
        }
        w.closeElement(STRINGS[41]);
    }

    private static void writeLinkEntry(
        AttributeWriter2 w, CatalogItem a, PolicyScope lt, Record lb) {
        var parent = a.getBody();
        double score = parent.computeWidth(lt, lb);

        w.startElement(STRINGS[9]);
        w.attribute(STRINGS[52], parent.getTitle());

        // negative weights are status markers rather than percentages
        if (score == -1.0) {
            w.attribute(STRINGS[86], "");
        } else if (score == -3.0) {
            w.attribute(STRINGS[42], "");
        } else if (score == -2.0) {
            w.attribute(STRINGS[42], STRINGS[36]);
        } else {
            w.attribute(STRINGS[42], Math.round(score * 100));
        }
        w.attribute(STRINGS[4], lt.rate((TreeNode3) parent));
        String note = lt.getModel()
            .getUndoManager()
            .describe(lt.getKey(), a, lb);
        w.element(STRINGS[64], note);
        w.closeElement(STRINGS[40]);

        for (CatalogItem d : parent.getChildren()) {
            if (d instanceof TreeNode4) {
                writeLinkEntry(w, d, lt, lb);
            }
        }
    }

    public static void writeCollectionHeader(AttributeWriter2 w, AppContext ctx) {
        var groupRules = ctx.getToolRegistry();
        ItemRegistry pages = ctx.getPageRegistry();

        w.startElement(STRINGS[73]);

        for (Item2 item : pages.getAllItems()) {
            if (item.isLocked()) continue;

            for (Mode2 g : groupRules.getItems()) {
                if (!g.isActive()) continue;

                var alloc = item.getValueOrNull(g);
                if (alloc == null) continue;

                NumberValue qty = alloc.getEffectiveValue();
                String desc = alloc.getDescription();
                if (NumberValue.isNullOrEmpty(qty)
                    && (desc == null || desc.isEmpty())) {
                    continue;
                }

                w.startElement(STRINGS[78]);
                w.attribute(STRINGS[6], item.getTitle());
                w.attribute(STRINGS[92], g.toString());
                if (qty != null) {
                    qty.writeTo(w);
                }
                for (var mod : alloc.getModifiers()) {
                    w.simpleElement(STRINGS[35], mod.getQualifiedName());
                }
                w.element(STRINGS[25], desc);
                w.endElement();
            }
        }
        w.endElement();
    }

    public static void readCollectionHeader(XmlNode e, AppContext ctx, String where) {
        AppLogger.logLocalized(LogLevel.INFO, STRINGS[1] + where);
        ItemRegistry pages = ctx.getPageRegistry();
        var binder = ctx.getContextBinder();
        XmlNode graph = e.child(STRINGS[24]);
        if (graph == null) return;

        for (XmlNode n : graph.children(STRINGS[78])) {
            String nodeName = stripBrackets(n.attr(STRINGS[6], (String) null));
            Item2 node = pages.findItem(nodeName);
            if (node == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[73]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logUnlessKnown(nodeName);
                continue;
            }

            String modeKey = n.attr(STRINGS[92], (String) null);
            if (modeKey == null) continue;

            NumberValue value = binder.readNumber(n);
            Mode2 mode = Mode2.parse(modeKey);
            Set<ModuleItem> modifiers = readEdgeSet(n, mode, STRINGS[73]);
            XmlNode desc = n.child(STRINGS[25]);
            String descValue = desc == null ? null : desc.text();
            node.setValue(mode, new Extension(ctx, value, modifiers, descValue));
        }
        ctx.resetAll();
    }

    public static void readTableModes(XmlNode e, DataSource data, String where) {
        AppLogger.logLocalized(LogLevel.INFO, STRINGS[12] + where);

        AppContext ctx = data.getContext();
        Tree tree = ctx.getNodeRegistry();
        var binder = ctx.getContextBinder();

        XmlNode table = e;
        if (!table.name().equals(STRINGS[44])) {
            table = e.child(STRINGS[43]);
        }
        if (table == null) return;

        for (XmlNode n : table.children(STRINGS[6])) {
            String key = n.attr("", (String) null);
            Item2 item = ctx.getPageRegistry().findItem(key);
            if (item == null || !item.hasSpecialFlag()) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[7]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logUnlessKnown(key);
                continue;
            }

            for (XmlNode a : n.children(STRINGS[78])) {
                Mode2 mode = Mode2.parse(a.attr(STRINGS[92], (String) null));
                if (mode == null) {
                    AppLogger.logLocalized(LogLevel.ERROR, STRINGS[43]);
                    AppLogger.logValueText(LogLevel.ERROR, a);
                    continue;
                }

                NumberValue value = binder.readNumber(a);
                XmlNode desc = a.child(STRINGS[25]);
                String descValue = desc == null ? null : desc.text();
                data.setValue(item, mode, new Extension(ctx, value, null, descValue));
            }

            for (XmlNode e2 : n.children(STRINGS[75])) {
                String bucketKey = e2.attr("", (String) null);
                GroupNode bucket = tree.findNode(bucketKey);
                if (bucket == null) {
                    AppLogger.logLocalized(LogLevel.ERROR, STRINGS[7]);
                    AppLogger.logValueText(LogLevel.ERROR, e2);
                    AppLogger.logOnceMissing(bucketKey);
                    continue;
                }
                data.linkNode(item, bucket);
            }
        }
        ctx.resetAll();
    }

    public static void writeCellRules(
        AttributeWriter2 w, AppContext ctx, Set<CellState> links) {
        Set<Item2> nodeFilter = null;
        if (links != null) {
            nodeFilter = new HashSet<>();
            for (var s : links) {
                nodeFilter.add(s.getModel());
            }
        }

        EntryTable data = ctx.getStartupMonitor();
        w.startElement(STRINGS[58]);
        for (Item2 node : ctx.getPageRegistry().getAllItems()) {
            if (nodeFilter != null && !nodeFilter.contains(node)) continue;
            if (node.isLocked()) continue;

            for (Asset group : ctx.getGroups()) {
                var p = data.find(node, group);
                if (p == null || (links != null && !links.contains(p))) continue;

                var baseline = data.getValue(node, group);
                if (baseline == null || baseline == ScaleFactor.UNSET) continue;

                var weight = data.getTotals(node, group);
                if (weight == null || weight == Mode2.NONE) continue;

                w.startElement(STRINGS[78]);
                w.attribute(STRINGS[6], node.getTitle());
                w.attribute(STRINGS[10], group.getName());
                w.attribute(STRINGS[69], baseline.getValue());
                w.attribute(STRINGS[92], weight.toString());
                w.element(STRINGS[25], p.getLabel());

                w.endElement();
            }
        }
        w.endElement();
    }

    public static void readCellRules(
        XmlNode e, AppContext ctx, String where, UndoHistory history) {
        AppLogger.logLocalized(LogLevel.INFO, STRINGS[74] + where);

        ItemRegistry pages = ctx.getPageRegistry();

        XmlNode graph = e.child(STRINGS[83]);
        if (graph == null) return;

        if (history != null) {
            history.newGroup();
        }

        for (XmlNode n : graph.children(STRINGS[45])) {
            String nodeName = stripBrackets(n.attr(STRINGS[55], (String) null));
            Item2 node = pages.findItem(nodeName);
            if (node == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[58]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logUnlessKnown(nodeName);
                continue;
            }

            String key = stripBrackets(n.attr(STRINGS[48], (String) null));
            Asset group = AssetRegistry.find(key);
            if (group == null) {
                AppLogger.logLocalized(LogLevel.ERROR, STRINGS[58]);
                AppLogger.logValueText(LogLevel.ERROR, n);
                AppLogger.logOnceBadType(key);
                continue;
            }

            String lbKey = n.attrOrNull(STRINGS[5]);
            if (lbKey == null) {
                storeCellValue(ctx, node, group, n, history);
                continue;
            }

            Record lb = ctx.getCommandBinder().findRecord(lbKey);
            if (lb != null) {
                storeCellWeight(ctx, lb, node, group, n);
            }
        }

        ctx.markDirty();
        ctx.refreshPages();
    }

    private static void storeCellValue(
        AppContext ctx, Item2 node, Asset group,
        XmlNode n, UndoHistory history) {
        EntryTable data = ctx.getStartupMonitor();
        float percentValue = n.attr(STRINGS[69], 0f);
        if (percentValue <= 0) return;

        String weight = n.attr(STRINGS[92], (String) null);
        if (weight == null) return;

        RowSynchronizer undo = history == null ? null : new RowSynchronizer(data, node, group, null);
        if (undo != null) {
            undo.prepareInsert();
            history.add(undo);
        }

        data.clearKind(node, group);
        var state = data.find(node, group);
        if (state == null) {
            state = new CellState(node, group);
            data.register(state);
        }

        state.setRateAllowNull(ScaleFactor.of(percentValue));
        state.setWeightingDirect(Mode2.parse(weight));

        try {
            XmlNode desc = n.child(STRINGS[25]);
            state.setLabel(desc.text());
        } catch (Exception ignored) {
        }

        if (undo != null) {
            undo.prepareDelete();
        }
    }

    private static void storeCellWeight(
        AppContext ctx, Record lb,
        Item2 from, Asset to, XmlNode n) {
        float wValue = n.attr(STRINGS[69], -1f);
        if (wValue < 0.0f) return;
        ctx.storeDecorator(from, to, lb, ScaleFactor.of(wValue));
    }

    public static void writeGridRules(
        AttributeWriter2 w, AppContext ctx,
        Iterable<Node4> items,
        List<Record> lb) {
        if (items == null) {
            items = Arrays.asList(ctx.getViewTools().getItems());
        }
        if (lb == null) {
            lb = new ArrayList<>();
            lb.add(Record.NONE);
            lb.addAll(ctx.getCommandBinder().getRecords());
        }

        w.startElement(STRINGS[21]);
        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[71] : key.getName());

            for (Node4 item : items) {
                var group = item.getGroup();

                w.startElement(STRINGS[49]);
                w.attribute(STRINGS[6], item.getLayer().getTitle());

                writeKeyValue(w, group);
                w.attribute(STRINGS[42], item.getLayer().getStyle(group));
                w.attribute(STRINGS[50], item.getLayer().getStyleValue(group));
                w.attribute(STRINGS[10], item.getStyle().getName());
                CellState.writeAmount(w, item.getDimension());
                w.attribute(STRINGS[69], item.getCostFor(key).getValue());
                w.attribute(STRINGS[59], item.getBoundsFor(key));

                if (ctx.usesPrimaryMode()) {
                    w.attribute(STRINGS[28], item.getColorFor(key));
                } else {
                    w.attribute(STRINGS[28], item.getSpanFor(key));
                }

                w.endElement();
            }
            w.endElement();
        }
        w.closeElement(STRINGS[21]);
    }

    public static void writeGridRulesWithMap(
        AttributeWriter2 w, AppContext ctx, Iterable<Node4> items,
        List<Record> lb, GridFormatter formatter) {
        if (items == null) {
            items = Arrays.asList(ctx.getViewTools().getItems());
        }
        if (lb == null) {
            lb = new ArrayList<>();
            lb.add(Record.NONE);
            lb.addAll(ctx.getCommandBinder().getRecords());
        }

        Map<String, String> map = new HashMap<>();
        w.startElement(STRINGS[26]);
        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[20] : key.getName());

            for (Node4 item : items) {
                var g = item.getLayer();
                var group = item.getGroup();
                var style = item.getStyle();
                String span = item.getBoundsFor(key).getDisplayString();

                if (span == null) {
                    Log.log(STRINGS[72]);
                }
                if (item.getColorFor(key) == null) {
                    Log.log(STRINGS[23]);
                }

                String text2;
                if (ctx.usesPrimaryMode()) {
                    text2 = item.getColorFor(key).getLabel();
                } else {
                    text2 = item.getSpanFor(key).getDisplayString();
                }

                map.clear();
                putLabelEntry(map, STRINGS[79], span,
                    formatter.primary(g, style, group, key));
                if (ctx.usesPrimaryMode()) {
                    putLabelEntry(map, STRINGS[60], text2,
                        formatter.secondary(g, style, group, key));
                } else {
                    putLabelEntry(map, STRINGS[28], text2,
                        formatter.tertiary(g, style, group, key));
                }
                if (map.isEmpty()) continue;

                w.startElement(STRINGS[29]);
                w.attribute(STRINGS[6], g.getTitle());

                writeKeyValue(w, group);
                w.attribute(STRINGS[42], g.getStyle(group));
                w.attribute(STRINGS[32], g.getStyleValue(group));
                w.attribute(STRINGS[10], style.getName());
                CellState.writeAmount(w, item.getDimension());
                w.attribute(STRINGS[56], item.getCostFor(key).getValue());
                w.attribute(STRINGS[59], span);
                w.attribute(STRINGS[28], text2);

                for (var e : map.entrySet()) {
                    w.attribute(e.getKey(), e.getValue());
                }
                w.endElement();
            }
            w.endElement();
        }
        w.closeElement(STRINGS[21]);
    }

    private static void writeKeyValue(
        AttributeWriter2 w, Column mod) {
        if (mod == null) return;
        w.attribute(STRINGS[8], mod.getName());
        w.attribute(STRINGS[67], mod.getFullName());
    }

    private static void putLabelEntry(
        Map<String, String> map, String k, String d, ColorLevel level) {
        if (level == null) {
            map.put(STRINGS[65] + k, "");
            return;
        }

        String l = level.getLabel();
        if (!d.equals(l)) {
            map.put(STRINGS[65] + k, l);
        }
    }

    private static void putLabelEntry(Map<String, String> map, String k, String d, NumberValue style) {
        if (style == null) {
            map.put(STRINGS[68] + k, "");
            return;
        }

        String s = style.getDisplayString();
        if (!d.equals(s)) {
            map.put(STRINGS[65] + k, s);
        }
    }

    public static void writeAmountRules(AttributeWriter2 w, AppContext ctx,
        Collection<Entry> entries, List<Record> lb) {
        if (lb == null) {
            lb = new ArrayList<>();
            lb.add(Record.NONE);
            lb.addAll(ctx.getCommandBinder().getRecords());
        }
        if (entries == null) {
            entries = ctx.getViewToolState().getEntries();
        }

        w.startElement(STRINGS[57]);
        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[71] : key.getName());

            for (Entry entry : entries) {
                var col = entry.getAccount();

                w.startElement(STRINGS[49]);
                w.attribute(STRINGS[89], entry.getHolder().getTitle());
                w.attribute(STRINGS[46], entry.getPortfolio().getTitle());

                w.attribute(STRINGS[85], col.getName());
                w.attribute(STRINGS[67], col.getDisplayName());
                w.attribute(STRINGS[47], entry.getMainAccount().getText());
                w.attribute(STRINGS[42], entry.getHolder().getStyle(col));
                w.attribute(STRINGS[10], entry.getTradeInfo().getName());
                w.attribute(STRINGS[69], entry.getCashFlowAt(key).getValue());

                var budget = entry.getPricing();
                if (budget == null) {
                    Log.log(STRINGS[17]);
                }
                CellState.writeAmount(w, budget);
                w.attribute(STRINGS[59], entry.valueAt(key));

                if (ctx.usesPrimaryMode()) {
                    w.attribute(STRINGS[28], entry.rateAt(key));
                } else {
                    w.attribute(STRINGS[28], entry.altValueAt(key));
                }

                w.endElement();
            }
            w.endElement();
        }
        w.closeElement(STRINGS[57]);
    }

    public static void writeAmountRulesWithMap(
        AttributeWriter2 w, AppContext ctx, Collection<Entry> entries,
        List<Record> lb, EdgeFormatter formatter) {
        if (lb == null) {
            lb = new ArrayList<>();
            lb.add(Record.NONE);
            lb.addAll(ctx.getCommandBinder().getRecords());
        }
        if (entries == null) {
            entries = ctx.getViewToolState().getEntries();
        }

        Map<String, String> map = new HashMap<>();
        w.startElement(STRINGS[13]);
        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[71] : key.getName());

            for (Entry entry : entries) {
                var item = entry.getHolder();
                var dep = entry.getPortfolio();
                var col = entry.getAccount();
                var style = entry.getTradeInfo();
                String span = entry.valueAt(key).getDisplayString();

                String text2;
                if (ctx.usesPrimaryMode()) {
                    text2 = entry.rateAt(key).getLabel();
                } else {
                    text2 = entry.altValueAt(key).getDisplayString();
                }

                map.clear();
                putLabelEntry(map, STRINGS[59], span,
                    formatter.primary(item, dep, style, col, key));

                if (ctx.usesPrimaryMode()) {
                    putLabelEntry(map, STRINGS[28], text2,
                        formatter.secondary(item, dep, style, col, key));
                } else {
                    putLabelEntry(map, STRINGS[28], text2,
                        formatter.tertiary(item, dep, style, col, key));
                }
                if (map.isEmpty()) continue;

                w.startElement(STRINGS[49]);
                w.attribute(STRINGS[34], item.getTitle());
                w.attribute(STRINGS[63], dep.getTitle());

                w.attribute(STRINGS[85], col.getName());
                w.attribute(STRINGS[67], col.getDisplayName());
                w.attribute(STRINGS[87], entry.getMainAccount().getText());
                w.attribute(STRINGS[42], item.getStyle(col));
                w.attribute(STRINGS[10], style.getName());
                w.attribute(STRINGS[69], entry.getCashFlowAt(key).getValue());
                CellState.writeAmount(w, entry.getPricing());

                w.attribute(STRINGS[59], span);
                w.attribute(STRINGS[28], text2);

                for (var e : map.entrySet()) {
                    w.attribute(e.getKey(), e.getValue());
                }
                w.endElement();
            }
            w.endElement();
        }
        w.closeElement(STRINGS[57]);
    }

    public static void writeGridStrip(
        AttributeWriter2 w, AppContext ctx,
        Iterable<Node4> entries, List<Record> lb) {
        if (entries == null) {
            entries = Arrays.asList(ctx.getSecondaryPanel().getEntries());
        }
        if (lb == null) {
            lb = new ArrayList<>();
            lb.add(Record.NONE);
            lb.addAll(ctx.getCommandBinder().getRecords());
        }

        w.startElement(STRINGS[21]);
        w.attribute(STRINGS[18], true);
        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[71] : key.getName());

            for (Node4 p : entries) {
                w.startElement(STRINGS[49]);
                w.attribute(STRINGS[6], p.getLayer().getTitle());
                w.attribute(STRINGS[10], p.getStyle().getName());
                w.attribute(STRINGS[69], p.getCostFor(key).getValue());
                w.attribute(STRINGS[92], p.getLayoutFor(key).toString());
                w.attribute(STRINGS[59], p.getBoundsFor(key));

                if (ctx.usesPrimaryMode()) {
                    w.attribute(STRINGS[28], p.getColorFor(key));
                } else {
                    w.attribute(STRINGS[28], p.getSpanFor(key));
                }

                w.endElement();
            }

            w.endElement();
        }
        w.closeElement(STRINGS[21]);

    }

    public static void writeGridStripWithMap(
        AttributeWriter2 w, AppContext ctx,
        Iterable<Node4> entries, List<Record> lb,
        GridFormatter gf) {
        if (entries == null) {
            entries = Arrays.asList(ctx.getSecondaryPanel().getEntries());
        }
        if (lb == null) {
            lb = new ArrayList<>();
            lb.add(Record.NONE);
            lb.addAll(ctx.getCommandBinder().getRecords());
        }

        Map<String, String> map = new HashMap<>();
        w.startElement(STRINGS[21]);
        w.attribute(STRINGS[15], true);

        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[71] : key.getName());

            for (Node4 p : entries) {
                var g = p.getLayer();
                var style = p.getStyle();
                var span = p.getBoundsFor(key).getDisplayString();
                String text2;

                if (ctx.usesPrimaryMode()) {
                    text2 = p.getColorFor(key).getLabel();
                } else {
                    text2 = p.getSpanFor(key).getDisplayString();
                }

                map.clear();
                // no column applies to strip entries
                putLabelEntry(map, STRINGS[59], span,
                    gf.primary(g, style, null, key));
                if (ctx.usesPrimaryMode()) {
                    putLabelEntry(map, STRINGS[28], text2,
                        gf.secondary(g, style, null, key));
                } else {
                    putLabelEntry(map, STRINGS[28], text2,
                        gf.tertiary(g, style, null, key));
                }
                if (map.isEmpty()) continue;

                w.startElement(STRINGS[49]);
                w.attribute(STRINGS[6], g.getTitle());

                w.attribute(STRINGS[10], style.getName());
                w.attribute(STRINGS[69], p.getCostFor(key).getValue());
                w.attribute(STRINGS[31], p.getLayoutFor(key).toString());
                w.attribute(STRINGS[59], span);
                w.attribute(STRINGS[28], text2);

                for (var e : map.entrySet()) {
                    w.attribute(e.getKey(), e.getValue());
                }
                w.endElement();
            }
            w.endElement();
        }
        w.closeElement(STRINGS[21]);
    }

    public static void writeViewStrip(
        AttributeWriter2 w, AppContext ctx,
        Collection<Entry> entries, List<Record> lb) {
        if (entries == null) {
            entries = ctx.getSecondaryPanelState().getEntries();
        }
        if (lb == null) {
            lb = new ArrayList<>();
            lb.add(Record.NONE);
            lb.addAll(ctx.getCommandBinder().getRecords());
        }

        w.startElement(STRINGS[57]);
        w.attribute(STRINGS[18], true);
        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[71] : key.getName());

            for (Entry entry : entries) {
                w.startElement(STRINGS[49]);
                w.attribute(STRINGS[89], entry.getHolder().getTitle());
                w.attribute(STRINGS[46], entry.getPortfolio().getTitle());

                w.attribute(STRINGS[10], entry.getTradeInfo().getName());
                w.attribute(STRINGS[69], entry.getCashFlowAt(key).getValue());
                w.attribute(STRINGS[92], entry.getLotFor(key).toString());
                w.attribute(STRINGS[59], entry.valueAt(key));

                if (ctx.usesPrimaryMode()) {
                    w.attribute(STRINGS[28], entry.rateAt(key));
                } else {
                    w.attribute(STRINGS[28], entry.altValueAt(key));
                }

                w.endElement();
            }
            w.endElement();
        }
        w.closeElement(STRINGS[57]);
    }

    public static void writeViewStripWithMap(
        AttributeWriter2 w, AppContext ctx,
        Collection<Entry> entries, List<Record> lb,
        EdgeFormatter formatter) {
        if (lb == null) {
            lb = new ArrayList<>();
            lb.add(Record.NONE);
            lb.addAll(ctx.getCommandBinder().getRecords());
        }
        if (entries == null) {
            entries = ctx.getSecondaryPanelState().getEntries();
        }

        Map<String, String> map = new HashMap<>();
        w.startElement(STRINGS[57]);
        w.attribute(STRINGS[18], true);
        for (Record key : lb) {
            w.startElement(STRINGS[19]);

            w.attribute(STRINGS[66],
                key == null ? STRINGS[71] : key.getName());

            for (Entry p : entries) {
                var g = p.getHolder();
                var source = p.getPortfolio();
                var style = p.getTradeInfo();
                String span = p.valueAt(key).getDisplayString();

                String text2;
                if (ctx.usesPrimaryMode()) {
                    text2 = p.rateAt(key).getLabel();
                } else {
                    text2 = p.altValueAt(key).getDisplayString();
                }

                map.clear();
                // no column applies to strip entries
                putLabelEntry(map, STRINGS[59], span,
                    formatter.primary(g, source, style, null, key));

                if (ctx.usesPrimaryMode()) {
                    putLabelEntry(map, STRINGS[28], text2,
                        formatter.secondary(g, source, style, null, key));
                } else {
                    putLabelEntry(map, STRINGS[28], text2,
                        formatter.tertiary(g, source, style, null, key));
                }
                if (map.isEmpty()) continue;

                w.startElement(STRINGS[49]);
                w.attribute(STRINGS[89], g.getTitle());
                w.attribute(STRINGS[46], source.getTitle());
                w.attribute(STRINGS[10], style.getName());
                w.attribute(STRINGS[69], p.getCashFlowAt(key).getValue());
                w.attribute(STRINGS[92], p.getLotFor(key).toString());
                w.attribute(STRINGS[59], span);
                w.attribute(STRINGS[28], text2);

                for (var e : map.entrySet()) {
                    w.attribute(e.getKey(), e.getValue());
                }
                w.endElement();
            }
            w.endElement();
        }
        w.closeElement(STRINGS[57]);
    }

    private static Set<ModuleItem> readNodeSet(XmlNode a, Column column, String warn) {
        Set<ModuleItem> set = new HashSet<>();
        for (XmlNode b : a.children(STRINGS[81])) {
            String key = stripBrackets(b.text());
            var x = ModuleRegistry.findItem(key);
            if (x == null) {
                AppLogger.logLocalized(LogLevel.ERROR, warn);
                AppLogger.logValueText(LogLevel.ERROR, a);
                AppLogger.logWarningWithRef(key, column, b.attr(STRINGS[42], -1));
            } else {
                set.add(x);
            }
        }
        return set;
    }

    private static Set<ModuleItem> readEdgeSet(XmlNode e, Mode2 mode, String warn) {
        Set<ModuleItem> x = new HashSet<>();
        for (XmlNode g : e.children(STRINGS[35])) {
            String key = stripBrackets(g.text());
            var y = ModuleRegistry.findItem(key);
            if (y == null) {
                AppLogger.logLocalized(LogLevel.ERROR, warn);
                AppLogger.logValueText(LogLevel.ERROR, g);
                AppLogger.logWarningWithLocation(key, mode, g.attr(STRINGS[42], -1));
            } else {
                x.add(y);
            }
        }
        return x;
    }

    private static Node2 readTargetRef(XmlNode m4) {
        String name = m4.attr(STRINGS[66], (String) null);
        String alt = m4.attr(STRINGS[0], (String) null);
        Node2 a = nodeTree.findNode(name, alt);
        if (a == null) {
            AppLogger.logLocalized(LogLevel.ERROR, STRINGS[62]);
            AppLogger.logValueText(LogLevel.ERROR, m4);
            AppLogger.logOnceDuplicateField(name);
        }
        return a;
    }

    private static String stripBrackets(String key) {
        if (key == null || key.isEmpty()) return key;
        int i = key.indexOf('[');
        if (i < 0) return key;
        int j = key.indexOf(']', i);
        if (j < 0) return key;
        return key.substring(i + 1, j);
    }
}
