/*
 * Turns one request into JSON table exports. dispatch picks an export by comparing the target
 * against entries of a static string table. Each export builds a table model from the session,
 * then writes a header array and a matching row array into the shared result node. Tree-based
 * exports (grid, summary) first build a Swing tree and expand the nodes named in the request;
 * portfolio-based exports (records, ledger, items) share createModel and drop column 0. Cells
 * become plain text through the cellText overloads or small JSON objects through describe. The
 * static initializer fills the string table once, before any instance exists, and the command
 * names and most keys come from it.
 */
package app.ui;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Binds one session, option map, request and result node; every export path reads the request and
 * writes only into that result.
 */
class ExportWriter {

    private final AppContext session;

    private final Map<String, String> options;

    /**
     * Output node: header and row arrays are put here, and it is also handed to AppLogger.setSink
     * in the constructor.
     */
    private final JsonNode result;

    /**
     * Input node read for report names, record names, level sets and numeric limits.
     */
    private final JsonNode request;

    /**
     * Node tree taken from Registry at construction and shared with each RuleEvaluator built by
     * the summary and node-list exports.
     */
    private final NodeTree context;

    /**
     * Lookup table indexed by fixed positions throughout the class; its entries serve as command
     * names in dispatch and as request and result keys.
     */
    private static final String[] strings;

    static {
        // Fixed 40 slots; any slot the loop does not fill stays null.
        String[] decoded = new String[40];
        int count = 0;
        // Two packed blocks of length-prefixed segments, each XOR-masked per block and per position.
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 6;
        // Starting at -1 lets the pre-increment in substring land on index 0; after each segment
        // the offset points at a length character, and the next pre-increment skips it. Example: a
        // first segment of 6 covers chars 0 to 5, char 6 gives the next length, and the next
        // segment starts at 7.
        int offset = -1;
        int blockMask = 73;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(++offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 63;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 90;
                        break;
                    default:
                        key = 34;
                        break;
                }
                // The mask is the block mask XORed with one of seven keys chosen by position
                // modulo 7, so applying the same XOR again restores the original character.
                chars[pos] = (char) (chars[pos] ^ (blockMask ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // If data remains, the character at the new offset is the length of the next segment.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block ends, all cursors are reset and the second block is read with
            // its own mask; lastBlock makes the end of that second block stop the loop.
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            segmentLength = 6;
            offset = -1;
            blockMask = 97;
        }
        strings = decoded;
    }

    ExportWriter(AppContext session, Map<String, String> options, JsonNode result, JsonNode request) {
        this.session = session;
        this.options = options;
        this.result = result;
        // The result node is registered as the logger sink before any export runs.
        AppLogger.setSink(result);
        this.request = request;
        this.context = Registry.getNodeTree();
    }

    public void dispatch(String target) {
        // Logging comes before the error check, so rejected calls are still recorded.
        Log.logPair(strings[4], (Object) target);
        // When LabelUtil.hasError reports a problem, nothing is exported and no header or row
        // arrays are added.
        if (LabelUtil.hasError(this.session, this.options, this.result)) {
            return;
        }
        // target must be non-null because equals is called on it; the first matching entry wins.
        if (target.equals(strings[25])) {
            this.exportGrid();
        } else if (target.equals(strings[16])) {
            this.exportSummary();
        } else if (target.equals(strings[20])) {
            this.exportNodeList();
        } else if (target.equals(strings[13])) {
            this.exportRecords();
        } else if (target.equals(strings[5])) {
            this.exportLedger();
        } else if (target.equals(strings[1])) {
            this.exportItems();
        } else if (target.equals(strings[11])) {
            ReportBuilder3.buildReport(this.session, this.options, this.result, this.request);
        } else {
            // Any target that matches no entry is passed to LabelUtil.handleCommand with the
            // options and result.
            LabelUtil.handleCommand(this.options, this.result, target);
        }
    }

    private void exportGrid() {
        // Without a resolved profile the export falls back to the root of the session's node
        // registry.
        GroupNode profile = LabelUtil.resolveProfile(this.session, this.options, this.result, this.request);
        if (profile == null) {
            profile = this.session.getNodeRegistry().getRoot();
        }
        String reportText = this.request.getString(strings[31]);
        Report selectedReport = Report.find(reportText);
        // The report is looked up by the request text; if LabelUtil.isMissing flags it, the export
        // stops.
        if (LabelUtil.isMissing(this.options, this.result, selectedReport, strings[36])) {
            return;
        }
        List<Record> selectedContexts = LabelUtil.resolveContexts(this.session, this.request);
        // Record.NONE is removed first, so a selection holding only NONE counts as empty and is
        // reported as missing.
        selectedContexts.remove(Record.NONE);
        if (selectedContexts.isEmpty()) {
            String string = strings[21];
            LabelUtil.reportMissing(this.options, this.result, null, string);
            return;
        }
        // The report's bindings supply the default range ends when the request names none.
        List<Record> list = this.session.getCommandBinder().bindingsFor(selectedReport);
        Record startContext = null;
        // A named start record is used only if the key is present and findRecord finds it;
        // otherwise the first binding is used. With bindings [a, b, c] and no keys, the range is a
        // to c.
        if (this.request.hasKey(strings[29])) {
            startContext = this.session.getCommandBinder().findRecord(this.request.getString(strings[29]));
        }
        if (startContext == null) {
            startContext = list.get(0);
        }
        Record endContext = null;
        if (this.request.hasKey(strings[0])) {
            endContext = this.session.getCommandBinder().findRecord(this.request.getString(strings[0]));
        }
        if (endContext == null) {
            endContext = list.get(list.size() - 1);
        }
        // The same level set drives both tree expansion and the table model.
        Set<String> selectedLevels = this.request.getStringSet(strings[2]);
        BaseFilter nodeFilter = BaseFilter.create(profile, selectedReport);
        PolicyScope nodeLayout = this.session.getOrCreateNodeLayout(selectedReport, profile);
        TreeNodeBuilder builder = new TreeNodeBuilder(selectedReport, nodeFilter);
        RowSelectTree tree = new RowSelectTree(this.session, builder.getRoot());
        TreeNodeCellRenderer renderer = new TreeNodeCellRenderer(this.session);
        tree.setCellRenderer(renderer);
        // Expansion is done on the tree before the table model is built from it.
        this.expandSelectedNodes(tree, selectedLevels);
        NodeTableModel model = new NodeTableModel(tree, nodeLayout, selectedLevels);
        model.setLeftRecord(startContext);
        model.setRightRecord(endContext);
        JsonNode labels = JsonNode.createArray();
        // Headers skip markColumn always and extraColumn unless Edition.isSupported(). Example:
        // five columns with mark 0 and extra 3 on an unsupported edition give headers for columns
        // 1, 2 and 4.
        int i = 0;
        int n = model.getColumnCount();
        while (i < n) {
            if (i != model.markColumn) {
                if (Edition.isSupported() || i != model.extraColumn) {
                    labels.addItem((Object) model.getColumnName(i));
                }
            }
            ++i;
        }
        this.result.put(strings[19], (Object) labels);
        JsonNode rows = JsonNode.createArray();
        int rowCount = model.getRowCount();
        // Rows use the same skip rules as the headers, so every row has exactly as many cells as
        // there are labels.
        for (int row = 0; row < rowCount; ++row) {
            JsonNode rowArray = JsonNode.createArray();
            rows.addItem(rowArray);
            for (int col = 0; col < n; ++col) {
                if (col == model.markColumn) {
                    continue;
                }
                if (!Edition.isSupported() && col == model.extraColumn) {
                    continue;
                }
                // The value column is described from the row object itself, not from the cell
                // value at that column.
                if (col == model.valueColumn) {
                    Object dataBlock = model.rowAt(row);
                    JsonNode cellValue = this.describe(dataBlock);
                    rowArray.addItem(cellValue);
                    continue;
                }
                // Layer columns become JSON objects through describe; all remaining columns become
                // strings, or null, through cellText.
                if (model.layerAt(col) != null) {
                    Object value = model.getValueAt(row, col);
                    JsonNode cellValue = this.describe(value);
                    rowArray.addItem(cellValue);
                    continue;
                }
                Object item = this.cellText(model, row, col);
                rowArray.addItem(item);
            }
        }
        this.result.put(strings[30], (Object) rows);
    }

    /**
     * For each target text, walks the whole tree in preorder and expands the parent of the first
     * TreeNode4 node whose text matches, which makes that node visible without expanding the node
     * itself.
     */
    private void expandSelectedNodes(RowSelectTree tree, Set<String> targetTexts) {
        try {
            DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel())
                            .getRoot();
            Iterator iterator = targetTexts.iterator();
            while (iterator.hasNext()) {
                String nodeText = (String) iterator.next();
                // The preorder walk restarts from the root for every text, so the cost grows with
                // texts times nodes.
                Enumeration enumeration = root.preorderEnumeration();
                while (enumeration.hasMoreElements()) {
                    DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode) enumeration.nextElement();
                    Object userObject = node.getUserObject();
                    if (userObject instanceof TreeNode4 && (
                            (TreeNode4) userObject).getText().equals(nodeText)) {
                        DefaultMutableTreeNode parent =
                                (DefaultMutableTreeNode) node.getParent();
                        tree.expandPath(
                                new TreePath(parent.getPath()));
                        // Only the first match per text is handled; later nodes with the same text
                        // stay as they are.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and ends the loop, so the remaining texts are not expanded.
            Log.logException(e);
        }
    }

    /**
     * Maps a NodeTableModel cell to export text. Column checks run in a fixed order, so if two
     * column indices coincide the earlier check wins.
     */
    private String cellText(NodeTableModel model, int row, int col) {
        Object cellValue = model.getValueAt(row, col);
        if (cellValue == null) {
            // A null cell is written as a null entry, which keeps the row length unchanged.
            return null;
        }
        if (col == model.labelColumn) {
            return cellValue.toString();
        }
        if (col == model.colorColumn) {
            // Color markers are exported as their enum ordinal, written in decimal.
            return String.valueOf(((ColorMarker) cellValue).ordinal());
        }
        if (col == model.statusColumn) {
            // Status cells become the numeric code from LabelUtil.statusCode.
            return String.valueOf(LabelUtil.statusCode((CellStatus) cellValue));
        }
        if (col == model.extraColumn) {
            return cellValue.toString();
        }
        if (model.layerAt(col) != null) {
            return cellValue.toString();
        }
        if (col == model.typeColumn) {
            return cellValue.toString();
        }
        // Only cells that match none of the named columns reach the NodeStyle check.
        if (cellValue instanceof NodeStyle) {
            return ((NodeStyle) cellValue).getText();
        }
        return cellValue.toString();
    }

    /**
     * Follows the same shape as exportGrid but builds its tree from the session's shortcut map and
     * evaluates rows with a RuleEvaluator over the profile and the shared node tree. Headers and
     * rows go under different result keys than the grid export.
     */
    private void exportSummary() {
        GroupNode profile = LabelUtil.resolveProfile(this.session, this.options, this.result, this.request);
        if (profile == null) {
            profile = this.session.getNodeRegistry().getRoot();
        }
        List<Record> selectedContexts = LabelUtil.resolveContexts(this.session, this.request);
        selectedContexts.remove(Record.NONE);
        if (selectedContexts.isEmpty()) {
            String string = strings[38];
            LabelUtil.reportMissing(this.options, this.result, null, string);
            return;
        }
        // Range defaults come from the command binder's bindings: the first entry is the default
        // start and the last entry the default end.
        List<Record> list = this.session.getCommandBinder().bindingsMatching("");
        Record startContext = null;
        if (this.request.hasKey(strings[29])) {
            startContext = this.session.getCommandBinder().findRecord(this.request.getString(strings[29]));
        }
        if (startContext == null) {
            startContext = list.get(0);
        }
        Record endContext = null;
        if (this.request.hasKey(strings[0])) {
            endContext = this.session.getCommandBinder().findRecord(this.request.getString(strings[0]));
        }
        if (endContext == null) {
            endContext = list.get(list.size() - 1);
        }
        Set<String> expansionLevels = this.request.getStringSet(strings[32]);
        CollapsingRowTree tree = new CollapsingRowTree(this.session, this.session.getShortcutMap().getRoot());
        this.expandMatchingNodes(tree, expansionLevels);
        RuleEvaluator serviceChain = new RuleEvaluator(profile, this.context);
        // Layer columns here are not described as objects; they go through the ColumnModel
        // cellText overload.
        ColumnModel model = new ColumnModel(tree, serviceChain, this.session, null);
        model.setLeftRecord(startContext);
        model.setRightRecord(endContext);
        JsonNode labels = JsonNode.createArray();
        int i = 0;
        int n = model.getColumnCount();
        while (i < n) {
            if (i != model.markColumn) {
                if (Edition.isSupported() || i != model.extraColumn) {
                    labels.addItem((Object) model.getColumnName(i));
                }
            }
            ++i;
        }
        this.result.put(strings[6], (Object) labels);
        JsonNode rows = JsonNode.createArray();
        int rowCount = model.getRowCount();
        for (int row = 0; row < rowCount; ++row) {
            JsonNode rowArray = JsonNode.createArray();
            rows.addItem(rowArray);
            for (int col = 0; col < n; ++col) {
                if (col == model.markColumn) {
                    continue;
                }
                if (!Edition.isSupported() && col == model.extraColumn) {
                    continue;
                }
                // As in the grid, the value column is described from the row object rather than
                // the cell.
                if (col == model.valueColumn) {
                    Object dataBlock = model.getRowObject(row);
                    JsonNode cellValue = this.describe(dataBlock);
                    rowArray.addItem(cellValue);
                    continue;
                }
                Object item = this.cellText(model, row, col);
                rowArray.addItem(item);
            }
        }
        this.result.put(strings[34], (Object) rows);
    }

    /**
     * Same search as expandSelectedNodes, but matches Node2 user objects; the first match per text
     * has its parent path expanded, and any exception is logged and stops the loop.
     */
    private void expandMatchingNodes(RowSelectTree tree, Set<String> targetTexts) {
        try {
            DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel())
                            .getRoot();
            Iterator iterator = targetTexts.iterator();
            while (iterator.hasNext()) {
                String nodeText = (String) iterator.next();
                Enumeration enumeration = root.preorderEnumeration();
                while (enumeration.hasMoreElements()) {
                    DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode) enumeration.nextElement();
                    Object userObject = node.getUserObject();
                    if (userObject instanceof Node2 && ((Node2) userObject).getText().equals(nodeText)) {
                        DefaultMutableTreeNode parent =
                                (DefaultMutableTreeNode) node.getParent();
                        tree.expandPath(
                                new TreePath(parent.getPath()));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Builds one JSON object from a value. The type checks are independent ifs, not else-ifs, so a
     * value matching several types collects all their keys, and a value matching none yields an
     * empty object.
     */
    private JsonNode describe(Object value) {
        JsonNode jsonContext = JsonNode.createObject();
        if (value instanceof Node2) {
            Node2 node = (Node2) value;
            jsonContext.put(strings[9], (Object) TreeNode3.getLabel(node));
            jsonContext.put(strings[3],
                    node.getName());
            jsonContext.put(strings[18],
                    node.getKind());
            // The flag is added only when the depth limit is exactly 2; otherwise the key is
            // absent rather than false.
            if (node.getDepthLimit() == 2) {
                jsonContext.put(strings[10], true);
            }
            jsonContext.put(strings[23], (Object) node.getText());
            jsonContext.put(strings[15], (Object) node.getTooltip());
        }
        if (value instanceof CatalogItem) {
            CatalogItem entry = (CatalogItem) value;
            jsonContext.put(strings[35], (Object) TreeNode3.getLabel(entry));
            jsonContext.put(strings[26], entry.getWeight());
            jsonContext.put(strings[28],
                    entry.getType().ordinal());
            if (entry.getDepthLimit() == 2) {
                jsonContext.put(strings[12], true);
            }
            jsonContext.put(strings[17], (Object) entry.getText());
            jsonContext.put(strings[27], (Object) entry.getTooltip());
        }
        if (value instanceof AccessLevel) {
            AccessLevel register = (AccessLevel) value;
            jsonContext.put(strings[8],
                    LabelUtil.textOf(register));
        }
        if (value instanceof String) {
            String text = (String) value;
            // The flag is true for non-empty text, so an empty string gives false plus an empty
            // text field.
            jsonContext.put(strings[39], !text.isEmpty());
            jsonContext.put(strings[24], (Object) text);
        }
        if (value instanceof NodeTree) {
            NodeTree tree = (NodeTree) value;
            // Trees and reports put 0 under the same key that catalog items use for weight, so
            // that key appears for all three types.
            jsonContext.put(strings[26], 0);
            jsonContext.put(strings[27], (Object) tree.toString());
        }
        if (value instanceof Report) {
            Report tool = (Report) value;
            jsonContext.put(strings[26], 0);
            jsonContext.put(strings[17], (Object) tool.getName());
            jsonContext.put(strings[27], (Object) tool.getLabel());
        }
        return jsonContext;
    }

    /**
     * ColumnModel counterpart of cellText. Unlike the NodeTableModel version, status cells are
     * plain text, the level column carries the status code, and layer columns are rendered through
     * LabelUtil.textOf as access levels.
     */
    private String cellText(ColumnModel model, int row, int col) {
        Object cellValue = model.getValueAt(row, col);
        if (cellValue == null) {
            return null;
        }
        if (col == model.labelColumn) {
            return cellValue.toString();
        }
        if (col == model.statusColumn) {
            return cellValue.toString();
        }
        if (col == model.typeColumn) {
            return cellValue.toString();
        }
        if (col == model.colorColumn) {
            return String.valueOf(((ColorMarker) cellValue).ordinal());
        }
        if (col == model.levelColumn) {
            return String.valueOf(LabelUtil.statusCode((CellStatus) cellValue));
        }
        if (col == model.extraColumn) {
            return cellValue.toString();
        }
        if (model.layerAt(col) != null) {
            return String.valueOf(LabelUtil.textOf((AccessLevel) cellValue));
        }
        if (col == model.noteColumn) {
            return cellValue.toString();
        }
        if (cellValue instanceof NodeStyle) {
            return ((NodeStyle) cellValue).getText();
        }
        return cellValue.toString();
    }

    private void exportNodeList() {
        GroupNode profile = LabelUtil.resolveProfile(this.session, this.options, this.result, this.request);
        if (profile == null) {
            profile = this.session.getNodeRegistry().getRoot();
        }
        RuleEvaluator ruleEngine = new RuleEvaluator(profile, this.context);
        // The context comes from the request key, falling back to the binder's first context; a
        // null result ends the export with nothing written.
        Record context = LabelUtil.resolveContext(this.session, this.request, strings[37], this.session.getCommandBinder().contextAt(0));
        if (context == null) {
            return;
        }
        // An empty exclusion set means the ranker filters out no element kind.
        Set<ElementKind> excluded = new HashSet<ElementKind>();
        NodeRanker ranker = new NodeRanker(ruleEngine, context, excluded);
        // Entries are written in the ranker's sorted order, each with its normalized score, text
        // and tooltip.
        List<Node2> candidates = ranker.getSortedList();
        JsonNode array = JsonNode.createArray();
        for (Node2 candidate : candidates) {
            JsonNode jsonCandidate = JsonNode.createObject();
            array.addItem(jsonCandidate);
            jsonCandidate.put("", ranker.getNormalizedScore(candidate));
            jsonCandidate.put(strings[17], (Object) candidate.getText());
            jsonCandidate.put(strings[27], (Object) candidate.getTooltip());
        }
        this.result.put(strings[34], (Object) array);
    }

    private void exportRecords() {
        // Defaults to Record.NONE when the request names no context; a null result still stops the
        // export.
        Record context = LabelUtil.resolveContext(this.session, this.request, strings[14], Record.NONE);
        if (context == null) {
            return;
        }
        // createModel reads its own record name from the request, separately from the context
        // resolved above.
        FilteredPortfolio model = this.createModel();
        if (model == null) {
            return;
        }
        PositionGrouper metadata = new PositionGrouper(this.session, null, model);
        PositionTableModel tableModel = new PositionTableModel(metadata, context);
        JsonNode labels = JsonNode.createArray();
        int i = 0;
        int n = tableModel.getColumnCount();
        while (i < n) {
            // Column 0 is dropped from the headers and, below, from every row. Example: ten
            // columns give nine labels and nine cells per row.
            if (i != 0) {
                labels.addItem((Object) tableModel.getColumnName(i));
            }
            ++i;
        }
        this.result.put(strings[6], (Object) labels);
        JsonNode rows = JsonNode.createArray();
        int rowCount = tableModel.getRowCount();
        for (int row = 0; row < rowCount; ++row) {
            JsonNode tableRow = JsonNode.createArray();
            rows.addItem(tableRow);
            for (int col = 0; col < n; ++col) {
                if (col == 0) {
                    continue;
                }
                Object cellText = this.cellText(tableModel, row, col);
                tableRow.addItem(cellText);
            }
        }
        this.result.put(strings[34], (Object) rows);
    }

    /**
     * Maps a PositionTableModel cell by column index: column 9 uses badge text, 8 the marker
     * formatter, 6 the session-aware value formatter, and every other column its toString.
     */
    private String cellText(PositionTableModel model, int row, int col) {
        Object cellValue = model.getValueAt(row, col);
        if (cellValue == null) {
            return null;
        }
        switch (col) {
            case 1: {
                return cellValue.toString();
            }
            case 2: {
                return cellValue.toString();
            }
            case 3: {
                return cellValue.toString();
            }
            case 9: {
                return BadgeCellRenderer.badgeText(cellValue);
            }
            case 8: {
                return MarkerCellRenderer.format(this.session, cellValue);
            }
            case 6: {
                return FormattedTableCellRenderer.formatValue(this.session, cellValue);
            }
            case 4: {
                return cellValue.toString();
            }
            case 5: {
                return cellValue.toString();
            }
            case 7: {
                return cellValue.toString();
            }
        }
        return cellValue.toString();
    }

    /**
     * Needs no context of its own; the filtered portfolio from createModel is the only input
     * besides the session.
     */
    private void exportLedger() {
        FilteredPortfolio model = this.createModel();
        if (model == null) {
            return;
        }
        ResultTableModel tableModel = new ResultTableModel(this.session, model);
        JsonNode labels = JsonNode.createArray();
        int i = 0;
        int n = tableModel.getColumnCount();
        while (i < n) {
            if (i != 0) {
                labels.addItem((Object) tableModel.getColumnName(i));
            }
            ++i;
        }
        this.result.put(strings[6], (Object) labels);
        JsonNode rows = JsonNode.createArray();
        int rowCount = tableModel.getRowCount();
        for (int row = 0; row < rowCount; ++row) {
            JsonNode tableRow = JsonNode.createArray();
            rows.addItem(tableRow);
            for (int col = 0; col < n; ++col) {
                if (col == 0) {
                    continue;
                }
                Object cellText = this.cellText(tableModel, row, col);
                tableRow.addItem(cellText);
            }
        }
        this.result.put(strings[34], (Object) rows);
    }

    /**
     * Every column, including 1 to 3, currently comes out as toString; null cells stay null.
     */
    private String cellText(ResultTableModel model, int row, int col) {
        Object cellValue = model.getValueAt(row, col);
        if (cellValue == null) {
            return null;
        }
        switch (col) {
            case 1: {
                return cellValue.toString();
            }
            case 2: {
                return cellValue.toString();
            }
            case 3: {
                return cellValue.toString();
            }
        }
        return cellValue.toString();
    }

    /**
     * Same layout as exportLedger, but rows come from ItemTableModel and cells are rendered
     * through the item cellText overload.
     */
    private void exportItems() {
        FilteredPortfolio model = this.createModel();
        if (model == null) {
            return;
        }
        ItemTableModel tableModel = new ItemTableModel(this.session, model);
        JsonNode labels = JsonNode.createArray();
        int i = 0;
        int n = tableModel.getColumnCount();
        while (i < n) {
            if (i != 0) {
                labels.addItem((Object) tableModel.getColumnName(i));
            }
            ++i;
        }
        this.result.put(strings[6], (Object) labels);
        JsonNode rows = JsonNode.createArray();
        int rowCount = tableModel.getRowCount();
        for (int row = 0; row < rowCount; ++row) {
            JsonNode tableRow = JsonNode.createArray();
            rows.addItem(tableRow);
            for (int col = 0; col < n; ++col) {
                if (col == 0) {
                    continue;
                }
                Object cellText = this.cellText(tableModel, row, col);
                tableRow.addItem(cellText);
            }
        }
        this.result.put(strings[34], (Object) rows);
    }

    /**
     * Shared by the records, ledger and items exports. An unknown or absent record name falls back
     * to Record.NONE.
     */
    private FilteredPortfolio createModel() {
        Record context = this.session.getCommandBinder().findRecord(this.request.getString(strings[29]));
        if (context == null) {
            context = Record.NONE;
        }
        // The level is read as an integer, with 20 used when the request does not supply one.
        int level = this.request.getInt(strings[22], 20);
        Node4[] catalog = this.session.getViewTools().getBindings();
        FilterSettings filter = new FilterSettings(this.session);
        filter.setOption(5, true);
        filter.setLevel(level);
        FilteredPortfolio model = new FilteredPortfolio(this.session, catalog, filter);
        // Filtering is applied with the chosen record before the model is returned, so callers
        // receive a model that is already filtered.
        model.filter(context);
        return model;
    }

    /**
     * Columns 1 to 3 are exported as text; every other non-null cell goes through
     * BadgeCellRenderer.badgeText.
     */
    private String cellText(ItemTableModel model, int row, int col) {
        Object cellValue = model.getValueAt(row, col);
        if (cellValue == null) {
            return null;
        }
        switch (col) {
            case 1: {
                return cellValue.toString();
            }
            case 2: {
                return cellValue.toString();
            }
            case 3: {
                return cellValue.toString();
            }
        }
        return BadgeCellRenderer.badgeText(cellValue);
    }

}
