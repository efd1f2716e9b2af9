package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TreeRenderer is responsible to output a report of a tree with the
 * specified configuration.
 */
class TreeRenderer {

    private final XmlNode opts;
    private final ReportContext session;
    private final FilterContext selector;
    private final FanOutLogger writer;
    private final AppContext model;
    private final FilterApplier labeler;
    private final NodeTree nodeSource;
    private final Emitter footer;
    private final DualPalette styleSheet;

    /* All profiles to include as columns in the data table */
    private List<GroupNode> nodes;

    /* Columns definitions */
    private final List<Record> columns;
    private final List<Tag> attributes;

    /* Nodes selected as required */
    private final Set<Node2> requiredItems;

    /* Nodes selected by the include option */
    private Set<Node2> includedItems;

    /* Additional selected nodes */
    private Set<Node2> extraItems;

    /* Maximum depth of nodes to be considered for reports */
    private int depthLimit = -1;

    /* Breadth limit, used when no depth limit is set */
    private int breadthLimit = -1;

    /* Total node limit */
    private final int limit;

    /* Node visibility for every displayed profile */
    private Map<GroupNode, BitSet> visibleBits;

    /* Formatter for score values */
    private final ValueMode formatter;

    /* Nodes visited for the current profile. */
    private List<TreeNode3> path = new ArrayList<>();

    /** Expand all marker */
    private boolean expandRequested;

    /** Collapse all marker */
    private boolean collapseRequested;

    private static final String[] strings;

    /* Decode the string table: two blocks of length-prefixed chunks */
    static {
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int key = 88;
        int pos = -1;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            key = 41;
            pos = -1;
            lastBlock = true;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Create a new TreeRenderer and initialize selection options.
     */
    TreeRenderer(ReportContext session, NodeTree nodeSource) {
        this.opts = session.getConfig();
        this.session = session;
        this.model = session.getProject();
        this.nodeSource = nodeSource;
        this.writer = new FanOutLogger(session);

        int textFormattingMode = opts.getAttributeInt(strings[16], 2);
        this.footer = Emitter.create(writer, textFormattingMode);

        this.nodes = session.collectProfiles(session.getRootKey());

        /* Collect the score columns, skipping empty entries */
        this.columns = new ArrayList<>();
        String k = session.getKey();
        for (Record column: session.getColumnsFor(k)) {
            if (column != null && column != Record.NONE) {
                columns.add(column);
            }
        }

        attributes = session.getAttributes();
        selector = new FilterContext(session, opts);
        labeler = model.getUndoManager();

        this.styleSheet = new DualPalette();
        styleSheet.addToFirst(new ColorStop(ColumnKind.bold));
        styleSheet.addToFirst(new ColorStop(ColumnKind.boldLabeled));
        styleSheet.addToSecond(new ColorStop(ColumnKind.plain));
        styleSheet.addToSecond(new ColorStop(ColumnKind.dim));

        this.requiredItems = selector.selectRequired(nodeSource);

        if (opts.hasAttribute(strings[12])) {
            includedItems = selector.selectIncluded(nodeSource);
        } else if (opts.getAttribute(strings[2]) != null) {
            extraItems = selector.selectExtra();
        } else {
            /* Populate for export parameters */
            depthLimit = opts.getAttributeInt(strings[15], -1);
            if (depthLimit < 1) {
                breadthLimit = selector.getBreadthLimit();
            }
        }

        limit = selector.getLimit();
        formatter = selector.getFormatter();

        boolean onlyVisible =
            selector.getBoolean(strings[4], false);

        if (onlyVisible) {
            visibleBits = new HashMap<>();
            for (GroupNode profile: nodes) {
                visibleBits.put(profile, new BitSet());
            }
            model.getModelStore().markVisited(visibleBits, columns);
        }
    }

    /**
     * Mark the exported tree as fully expanded.
     */
    public void expandAll() {
        this.expandRequested = true;
    }

    /**
     * Mark the exported tree as fully collapsed.
     */
    public void collapseAll() {
        this.collapseRequested = true;
    }

    /** Apply generic parameters to a new Filter and return it. */
    private Filter2 createVisitor(GroupNode profile) {
        Filter2 visitor = new Filter2(profile);
        visitor.addAttributes(attributes);

        /* Additional required nodes */
        visitor.addRequired(selector.selectRequired(nodeSource));
        visitor.addExcluded(selector.selectExcluded(nodeSource));

        List<Record> cols = session.getRequiredSources();
        if (cols != null) {
            visitor.addSources(cols);
        }
        List<ColorRule> rules = session.getExtraList();
        if (rules != null) {
            visitor.addExtras(rules);
        }

        visitor.setLimit(selector.getLimit());

        if (expandRequested) {
            visitor.expand();
        }

        if (collapseRequested) {
            visitor.collapse();
        }

        return visitor;
    }

    /**
     * Apply item filter and write the resulting item values to the item property.
     */
    void writeSelected() {
        String val = opts.getAttributeOrDefault(strings[1], null);
        if (val == null || val.length() == 0) {
            return;
        }
        Set<Node2> nodes = new HashSet<>();

        if (requiredItems != null) {
            nodes.addAll(requiredItems);
        }

        if (includedItems != null) {
            nodes.addAll(includedItems);
        }

        if (extraItems != null) {
            nodes.addAll(extraItems);
        }

        if (nodes.isEmpty()) {
            nodes.addAll(nodeSource.getFlatNodes());
        }

        GroupNode profile = session.getFocusedProfile();
        if (profile == null) {
            profile = model.getNodeRegistry().getRoot();
        }

        Record column = session.getFocusedColumn();
        if (column != null) {
            float threshold = session.getThreshold();
            RuleEvaluator rv = new RuleEvaluator(profile, nodeSource);
            Set<Node2> lowItems = new HashSet<>();
            for (Node2 node: nodes) {
                Measure mr = rv.scoreOf(node, column);
                if (mr.requirePrimary().getRank() >= Verdict.ANY.getRank()) {
                    if (mr.requirePrimary().getRank() < threshold) {
                        lowItems.add(node);
                    }
                }
            }
            nodes = lowItems;
        }

        /* Build a linear ordered values list */
        List<Node2> vals = new ArrayList<Node2>(nodes.size());
        for (Node2 node: nodeSource.getFlatNodes()) {
            if (nodes.contains(node)) {
                vals.add(node);
            }
        }
        session.setValues(val, vals);
    }

    /**
     * Write all required nodes to destination writer.
     */
    void writeNodes() {
        List<TreeNode3> column	= new ArrayList<>();

        for (GroupNode profile: nodes) {
            path.clear();
            Filter2 visitor = createVisitor(profile);

            visitor.addRequired(requiredItems);
            visitor.addRequired(includedItems);
            visitor.addRequired(extraItems);
            visitor.setDepthLimit(depthLimit);
            visitor.setBreadthLimit(breadthLimit);
            visitor.setLimit(limit);

            String title = String.format(strings[3], Messages.getMessage(strings[9]), profile.toString());
            writer.writeHeader(title);

            /* Render root nodes then all children recursively */
            for (Node2 root : nodeSource.getNodesFor(model)) {
                visitNode(column, 0, root, visitor);
            }

            writer.flushAll();
            writePathDetails(profile);
            if (footer != null) {
                footer.render(null);
            }

        }
    }

    /** Write a node and its accepted children as an indented list.
     *
     * @param depth node depth
     * @param node node
     * @param filter node filter
     */
    private void visitNode(List<TreeNode3> selected, int depth, Node2 node, Filter2 filter) {
        if (! filter.accepts(node)) {
            return;
        }

        /* Trim the path to the node depth */
        pushPath(selected, depth, node);

        /* Labels of the node for the current profile */
        KeyRowSet labels = labeler.buildKeyRows(filter.getProfile(), columns, node);

        String name = node.toString();
        if (footer != null) {
            int mark = footer.attachLabels(selected, labels);
            if (mark > 0) {
                name += String.format(strings[10], mark);
            }
        }

        if (depth == 0) {
            writer.writeHeader(name);
        } else {
            writer.writeCounted(depth, name);
        }

        if (node.getClass() == LazyReference.class) {
            return;
        }

        /* All children */
        for (Node2 child : node.getChildren()) {
            visitNode(selected, depth + 1, child, filter);
        }
    }

    /**
     * Write all required nodes as a table with one answer column per node.
     */
    void writeDecisionTable() {
        List<TreeNode3> selected = new ArrayList<>();

        for (GroupNode profile: nodes) {
            String title = String.format(strings[13], Messages.getMessage(strings[0]), profile.toString());
            writer.writeHeader(title);

            RuleEvaluator rv = new RuleEvaluator(profile, nodeSource);

            Filter2 visitor = createVisitor(profile);

            visitor.addRequired(requiredItems);
            visitor.addRequired(includedItems);
            visitor.addRequired(extraItems);
            visitor.setDepthLimit(depthLimit);
            visitor.setBreadthLimit(breadthLimit);
            visitor.setLimit(limit);

            /* Column headers */
            writer.finish();
            List<String> names = new ArrayList<>();
            names.add(Messages.getMessage(strings[6]));
            Trace.mark(strings[18]);
            names.add(Messages.getMessage(strings[5]));
            writer.writeStrings(styleSheet, names);

            /* Render root nodes then all children recursively */
            for (Node2 root : nodeSource.getNodesFor(model)) {
                visitDecisionNode(selected, 0, root, visitor, rv);
            }

            writer.reset();
            writer.flushAll();
            writePathDetails(profile);
            if (footer != null) {
                footer.render(null);
            }
        }
    }

    /** Write a node row, then its children unless the node was answered with NO. */
    private void visitDecisionNode(List<TreeNode3> selected, int depth, Node2 node, Filter2 filter, RuleEvaluator rv) {
        if (! filter.accepts(node)) {
            return;
        }

        pushPath(selected, depth, node);

        if (! writeDecisionRow(selected, depth, node, rv)) {
            return;
        }

        if (node.getClass() == LazyReference.class) {
            return;
        }

        /* All children */
        for (Node2 child : node.getChildren()) {
            visitDecisionNode(selected, depth + 1, child, filter, rv);
        }
    }

    /** Write the answer row of a node and tell whether its children are to be visited. */
    private boolean writeDecisionRow(List<TreeNode3> selected, int depth, Node2 node, RuleEvaluator rv) {
        List<StyleNode> cells = new ArrayList<>();
        buildCell(cells, selected, depth, node, rv.getKey());

        Trace.mark(strings[8]);
        AccessLevel answer = rv.getKey().getPolicy().getAccess(node);
        if (answer == AccessLevel.Dots) {
            answer = AccessLevel.YES;
        }
        addCell(cells, answer.getLabel());
        writer.writeAll(cells);
        return answer != AccessLevel.NO;
    }

    /**
     * Write all required nodes as an aligned table to destination writer.
     */
    void writeReport() {
        boolean matrix = opts.attributeEquals(strings[14], strings[11]);

        if (matrix) {
            writeMatrix();
        } else {
            writeGrid();
        }
    }

    /** Write all required nodes as an aligned table to destination writer. */
    private void writeGrid() {
        List<TreeNode3> selected = new ArrayList<>();

        for (GroupNode profile: nodes) {
            path.clear();

            String title = String.format(strings[3], Messages.getMessage(strings[9]), profile.toString());
            writer.writeHeader(title);

            Filter2 visitor = createVisitor(profile);

            visitor.addRequired(requiredItems);
            visitor.addRequired(includedItems);
            visitor.addRequired(extraItems);
            visitor.setDepthLimit(depthLimit);
            visitor.setBreadthLimit(breadthLimit);
            visitor.setLimit(limit);

            RuleEvaluator rv = new RuleEvaluator(profile, nodeSource);
            RecordPair comparison = selector.getComparison();

            /* Column headers */
            writer.finish();
            List<String> names = new ArrayList<>();
            names.add(Messages.getMessage(strings[17]));
            if (comparison != null) {
                names.add("");
            }
            for (Record column: columns) {
                names.add(column.getShortLabel());
            }
            writer.writeStrings(styleSheet, names);

            /* Render root nodes then all children recursively */
            for (Node2 root : nodeSource.getNodesFor(model)) {
                visitScoredNode(selected, 0, root, visitor, rv);
            }

            /* Write a table with comparison data */
            writer.reset();
            writer.flushAll();
            ComparisonTableWriter.writeComparison(session.getPrinter(), comparison);

            /* Details */
            writer.flushAll();
            writePathDetails(profile);
            if (footer != null) {
                footer.render(null);
            }
        }
    }

    /**
     * Write the score row of a node and of its visible children.
     *
     * @param depth node depth
     * @param node node
     * @param rv evaluator of the profile
     */
    private void visitScoredNode(List<TreeNode3> nodes, int depth, Node2 node, Filter2 filter, RuleEvaluator rv) {
        if (! filter.accepts(node)) {
            return;
        }

        if (visibleBits != null && rv.getKey().getParent() != null) {
            BitSet visibleNodes = visibleBits.get(rv.getKey());
            if (visibleNodes != null && ! visibleNodes.get(node.getIndex())) {
                return;
            }
        }

        /* Trim the path to the node depth */
        pushPath(nodes, depth, node);

        writeScoreCells(nodes, depth, node, rv);

        if (node.getClass() == LazyReference.class) {
            return;
        }

        /* All children */
        for (Node2 child : node.getChildren()) {
            visitScoredNode(nodes, depth + 1, child, filter, rv);
        }
    }

    /* Write a line of scores associated with this node hierarchy. */
    private void writeScoreCells(List<TreeNode3> nodes, int depth, Node2 node, RuleEvaluator rv) {
        RecordPair comparison = selector.getComparison();

        List<StyleNode> cells = new ArrayList<>();
        buildCell(cells, nodes, depth, node, rv.getKey());

        boolean blind = model.getModeState().getMode() == 1;

        ColorMarker marker = rv.compare(node, comparison);
        if (marker != null) {
            ColumnKind nfo = new ColumnKind(ColumnKind.dim);
            nfo.setColor(marker.color);
            cells.add(new StyleNode(nfo, ComparisonTableWriter.describeComparison(marker)));
        }

        for (Record column: columns) {
            Measure mr = rv.scoreOf(node, column);
            String text = formatter.format(node, mr);
            if (mr.getLevel() == 2 && blind) {
                text = "";
            }
            addCell(cells, text);
        }

        writer.writeAll(cells);
    }

    /*
     * Write the row of a node for one score column, then of its visible children.
     *
     * @param depth node depth
     * @param node node
     * @param column score column to use
     */
    private void visitColumnNode(List<TreeNode3> selected, int depth, Node2 node, Record column, BitSet visibleNodes, Map<GroupNode, RuleEvaluator> evaluators) {
        if (!visibleNodes.get(node.getIndex())) {
            return;
        }

        /* Trim the path to the node depth */
        pushPath(selected, depth, node);

        writeColumnCells(selected, depth, node, column, evaluators);

        if (node.getClass() == LazyReference.class) {
            return;
        }

        /* All children */
        for (Node2 child : node.getChildren()) {
            visitColumnNode(selected, depth + 1, child, column, visibleNodes, evaluators);
        }
    }

    /**
     * Write a line of scores associated with one score column
     */
    private void writeColumnCells(List<TreeNode3> selected, int depth, Node2 node, Record column, Map<GroupNode, RuleEvaluator> evaluators) {
        List<StyleNode> cells = new ArrayList<>();
        buildColumnCell(cells, selected, depth, node, column);

        boolean blind = model.getModeState().getMode() == 1;

        for (GroupNode profile : nodes) {
            RuleEvaluator rv = evaluators.get(profile);
            Measure mr = rv.scoreOf(node, column);
            String text = formatter.format(node, mr);
            if (mr.getLevel() == 2 && blind) {
                text = "";
            }
            addCell(cells, text);
        }

        writer.writeAll(cells);
    }

    /** Add a StyleNode to a list of values. */
    private void addCell(List<StyleNode> cells, String label) {
        StyleNode nd = new StyleNode(ColumnKind.dim, label);
        cells.add(nd);
    }

    /**
     * Add the name cell of a node to the row, with its column labels when enabled.
     *
     * @param depth node depth
     * @param node node
     * @param profile profile to use
     */
    private void buildCell(List<StyleNode> cells, List<TreeNode3> nodes, int depth, Node2 node, GroupNode profile) {
        int textFormattingMode = opts.getAttributeInt(strings[7], 2);
        KeyRowSet labels = labeler.buildKeyRows(profile, columns, node);
        String name = node.toString();

        if (footer != null) {
            int mark = footer.attachLabels(nodes, labels);
            if (mark > 0) {
                name += String.format(strings[10], mark);
            }
        }

        ColumnKind style = new ColumnKind(ColumnKind.plain, depth * 0.5);

        StyleNode item = new StyleNode(style, name);
        if (textFormattingMode == 1) {
            StyleNode cell = new StyleNode();
            cell.addChild(item);

            /* Add node labels to table if any where found */
            for (Record recipe: labels.getKeys()) {
                String val = labels.lookup(recipe);
                if (val == null || val.length() == 0) {
                    continue;
                }

                style = new ColumnKind(ColumnKind.bold, depth * 0.5);
                item = new StyleNode(style, recipe.getName() + "");
                cell.addChild(item);

                style = new ColumnKind(ColumnKind.plain, (depth + 1) * 0.5);
                item = new StyleNode(style, val);
                cell.addChild(item);
            }
            cells.add(cell);
        } else {
            cells.add(item);
        }
    }

    /**
     * Add the name cell of a node to a score column row, with its profile labels when enabled.
     *
     * @param depth node depth
     * @param node node
     * @param column score column to use
     */
    private void buildColumnCell(List<StyleNode> cells, List<TreeNode3> nodes, int depth, Node2 node, Record column) {
        int textFormattingMode = opts.getAttributeInt(strings[7], 2);
        LabelRegistry labels = labeler.buildLabelRegistry(column, node);
        String name = node.toString();

        if (footer != null) {
            int mark = footer.attachAttributes(nodes, labels);
            if (mark > 0) {
                name += String.format(strings[20], mark);
            }
        }

        ColumnKind style = new ColumnKind(ColumnKind.plain, depth * 0.5);

        StyleNode item = new StyleNode(style, name);
        if (textFormattingMode == 1) {
            StyleNode cell = new StyleNode();
            cell.addChild(item);

            /* Add profile labels to table if any were found */
            for (GroupNode profile: labels.getLabeledNodes()) {
                String val = labels.getLabel(profile);
                if (val == null || val.length() == 0) {
                    continue;
                }

                style = new ColumnKind(ColumnKind.bold, depth * 0.5);
                item = new StyleNode(style, profile.getName() + "");
                cell.addChild(item);

                style = new ColumnKind(ColumnKind.plain, (depth + 1) * 0.5);
                item = new StyleNode(style, val);
                cell.addChild(item);
            }
            cells.add(cell);
        } else {
            cells.add(item);
        }
    }

    /**
     * Write one table per score column, with one column per profile.
     */
    private void writeMatrix() {
        List<TreeNode3> column	= new ArrayList<>();
        List<Filter2> list = new ArrayList<>();
        Map<GroupNode, RuleEvaluator> evaluators = new HashMap<>();

        /* Filter list */
        for (GroupNode profile: nodes) {
            Filter2 visitor = createVisitor(profile);
            visitor.addRequired(requiredItems);
            visitor.addRequired(includedItems);
            visitor.addRequired(extraItems);
            visitor.setDepthLimit(depthLimit);
            visitor.setBreadthLimit(breadthLimit);
            visitor.setLimit(limit);

            RuleEvaluator rv = new RuleEvaluator(profile, nodeSource);

            list.add(visitor);
            evaluators.put(profile, rv);
        }

        /* Compute visible nodes */
        BitSet nodeBits = new BitSet();
        for (Node2 node: nodeSource.getFlatNodes()) {
            for (Filter2 visitor: list) {
                if (visitor.accepts(node)) {
                    nodeBits.set(node.getIndex());
                }
            }
        }

        /* One table per score column */
        for (Record scoreColumn: columns) {
            String title = String.format(strings[3], Messages.getMessage(strings[19]), scoreColumn.getShortLabel());
            writer.writeHeader(title);
            writer.finish();

            List<String> names = new ArrayList<>();
            names.add(Messages.getMessage(strings[17]));
            for (GroupNode profile: nodes) {
                names.add(profile.getName());
            }
            writer.writeStrings(styleSheet, names);

            /* Render root nodes then all children recursively */
            for (Node2 root : nodeSource.getNodesFor(model)) {
                visitColumnNode(column, 0, root, scoreColumn, nodeBits, evaluators);
            }

            writer.reset();
            writer.flushAll();

            if (footer != null) {
                footer.render(null);
            }
        }
    }

    private void pushPath(List<TreeNode3> nodes, int depth, Node2 node) {
        path.add(node);
        while (nodes.size() > depth) {
            nodes.remove(nodes.size() - 1);
        }
        nodes.add(node);
    }

    /**
     * Write path details to destination writer.
     */
    private void writePathDetails(GroupNode profile) {
        if (! Edition.isSupported()) {
            return;
        }

        writer.flushAll();

        for (TreeNode3 path: path) {
            ItemSet tags = path.evaluate(profile);
            if (tags == null || (tags.isEmpty())) {
                continue;
            }

            writer.writeHeader(path.toString());
            writer.beginSection();

            for (Tag tag: model.getEditHistory().getItems()) {
                if (tags.contains(tag)) {
                    writer.writeCounted(1, tag.toString());
                }
            }

            writer.closeAll();
        }
    }

    public void writeItem(Item2 item) {
        NamedNode tpNode = item.getSettingsNode();
        if (tpNode == null) {
            return;
        }

        nodes = new ArrayList<>();
        nodes.add(tpNode);

        writeReport();
    }
}
