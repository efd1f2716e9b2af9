/*
 * Answers report requests: generate matches a request id against entries of the labels table and
 * routes it to one handler. Each handler reads parameters from the input JsonNode, gathers items,
 * view nodes or rule entries from the AppContext, filters them, and writes results into the output
 * JsonNode. Handlers store shared state in fields (currentTable, ruleSet, typeFilters,
 * nameFilters, scope, includeFilter, excludeFilter), and the listing helpers read those fields. So
 * prepare and collectUx must fill them before calling the helpers, which nothing else calls. The
 * labels table is built once in the static initializer and supplies both request ids and JSON
 * keys.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves requests against a single context, option map and pair of input and output
 * nodes, all fixed at construction.
 */
class ReportWriter8 {
    private final AppContext context;
    private final ExportService settings;
    private final Map<String, String> options;
    private final JsonNode output;
    private final JsonNode input;
    /**
     * Read once from the context's mode state when the writer is built, then passed to format()
     * for node cost and entry cash flow.
     */
    private final int rowLimit;
    /**
     * Set by writeTable, collectCoverage, prepare and writeCounts; the prepare helpers iterate its
     * nodes.
     */
    private CellFormatter2 currentTable;
    /**
     * Set only by collectUx and read by its two listing helpers.
     */
    private ControlFlags ruleSet;
    /**
     * Holds both assets and actions resolved from input strings. When it is empty, the helpers
     * apply no style or settings check.
     */
    private Set<Config> typeFilters;
    /**
     * Resolved column filters. An empty set disables the column check in the helpers.
     * collectCoverage never leaves it empty if the registry has entries.
     */
    private Set<Column> nameFilters;
    /**
     * The record whose values nodes and entries are read for. When resolveContext yields null, the
     * handler returns before anything reads it.
     */
    private Record scope;
    private ValueFilter includeFilter;
    private ValueFilter excludeFilter;

    ReportWriter8(AppContext context, Map<String, String> options, JsonNode output, JsonNode input) {
        this.context = context;
        this.rowLimit = context.getModeState().getRowLimit();
        this.options = options;
        this.output = output;
        // The output node is given to AppLogger before any handler runs.
        AppLogger.setSink(output);
        this.input = input;
        this.settings = context.getExportManager();
    }

    /**
     * Logs the id, then stops if LabelUtil.hasError reports a problem. It then compares the id
     * with fixed label entries in order, and the first match runs. Two ids both lead to
     * writeDetails but pass different labels, 31 and 49. An id that matches nothing is passed to
     * LabelUtil.reportError.
     */
    public void generate(String id) throws Exception {
        Log.logPair(ReportWriter8.labels[46], (Object) id);
        if (LabelUtil.hasError(this.context, this.options, this.output)) {
            return;
        }

        if (id.equals(ReportWriter8.labels[18])) {
            ContextReports.writePrimary(this.context, this.output, this.input);
        } else if (id.equals(ReportWriter8.labels[12])) {
            ContextReports.writeSecondary(this.context, this.output, this.input);
        } else if (id.equals(ReportWriter8.labels[36])) {
            this.collectCoverage();
        } else if (id.equals(ReportWriter8.labels[54])) {
            this.writeDetails(ReportWriter8.labels[31]);
        } else if (id.equals(ReportWriter8.labels[34])) {
            this.writeTable();
        } else if (id.equals(ReportWriter8.labels[43])) {
            this.prepare();
        } else if (id.equals(ReportWriter8.labels[50])) {
            this.writeCounts();
        } else if (id.equals(ReportWriter8.labels[23])) {
            this.writeDetails(ReportWriter8.labels[49]);
        } else if (id.equals(ReportWriter8.labels[32])) {
            this.collectUx();
        } else if (id.equals(ReportWriter8.labels[42])) {
            this.writeRaw();
        } else {
            LabelUtil.reportError(this.options, this.output, id);
        }
    }

    /**
     * Builds the chart target list from up to three sources in order: leaf items whose definition
     * is among the matched group nodes, leaves under each item named in the input list under label
     * 4, and every registered item when both sources give nothing.
     */
    private void writeDetails(String id) throws IOException {
        List<Item2> targets = new ArrayList<>();
        Collection<GroupNode> seen = LabelUtil.collectMatching(this.context, this.options, this.output, this.input);
        if (!LabelUtil.isEmptyList(seen)) {
            for (Item2 item : this.context.getPageRegistry().getAllItems()) {
                // Only leaves are matched against the group nodes; items with children are skipped
                // here.
                if (item.hasChildren()) {
                    continue;
                }
                if (seen.contains(item.getDefinition())) {
                    targets.add(item);
                }
            }
        }
        for (String name : this.input.getStringList(ReportWriter8.labels[4])) {
            Item2 item = this.context.getPageRegistry().findItem(name);
            if (item == null) {
                continue;
            }
            this.collectLeaves(targets, item);
        }
        // This fallback, unlike the first pass, does not skip items with children.
        if (targets.isEmpty()) {
            targets.addAll(this.context.getPageRegistry().getAllItems());
        }
        // When id equals label 51 ignoring case, only items with the special flag remain. If none
        // have it, the return below leaves the output untouched.
        if (id.equalsIgnoreCase(ReportWriter8.labels[51])) {
            List<Item2> filtered = new ArrayList<>();
            for (Item2 item : targets) {
                if (!item.hasSpecialFlag()) continue;
                filtered.add(item);
            }
            targets = filtered;
        }
        if (targets.isEmpty()) {
            return;
        }
        List<Record> entries = LabelUtil.resolveContexts(this.context, this.input);
        // Without records there is nothing to chart. The missing report goes out with a null first
        // argument and nothing else is written.
        if (entries.isEmpty()) {
            LabelUtil.reportMissing(this.options, this.output, null, ReportWriter8.labels[29]);
            return;
        }
        ChartBuilder builder = new ChartBuilder();
        builder.setRowLabelPattern(this.input.getString(ReportWriter8.labels[48]));
        builder.setItemLabelPattern(this.input.getString(ReportWriter8.labels[30]));
        // The chart built depends on id matching label 7 or label 49, each checked separately; the
        // row and item patterns set above apply to either.
        if (id.equalsIgnoreCase(ReportWriter8.labels[7])) {
            builder.buildMatrixChart(targets, entries, this.context.getViewTools());
        }
        if (id.equalsIgnoreCase(ReportWriter8.labels[49])) {
            builder.buildTableChart(targets, entries, this.context.getViewToolState());
        }
        // The renderer kind comes from the input under label 17, defaulting to label 55. Its
        // result and the builder's series styles are both stored in the output.
        String result = builder.createRenderer(this.input.getString(ReportWriter8.labels[17], ReportWriter8.labels[55]));
        this.output.put(ReportWriter8.labels[39], (Object) result);
        this.output.put(ReportWriter8.labels[25], (Object) builder.getSeriesStyles());
    }

    /**
     * Depth-first walk that appends only leaves, in child order. For example, an item A with
     * children B (a leaf) and C (children D and E) appends B, D, E.
     */
    private void collectLeaves(List<Item2> target, Item2 current) {
        if (current.hasChildren()) {
            for (Item2 child : current.getChildren()) {
                this.collectLeaves(target, child);
            }
            return;
        }
        target.add(current);
    }

    /**
     * Resolves records and scope, narrows a FilterSettings and a FilteredPortfolio over all view
     * nodes, then hands the records and the filtered portfolio to ChartBuilder. The encoded image
     * and item info go to the output.
     */
    private void writeTable() throws IOException {
        Set<String> keepTypes = this.input.getStringSet(ReportWriter8.labels[4]);
        this.currentTable = this.context.getViewTools();
        Node4[] nodes = this.currentTable.getNodes();
        List<Record> targets = LabelUtil.resolveContexts(this.context, this.input);
        if (targets.isEmpty()) {
            // Unlike writeDetails, this reports with an empty string as the first argument.
            LabelUtil.reportMissing(this.options, this.output, "", ReportWriter8.labels[29]);
            return;
        }
        this.scope = LabelUtil.resolveContext(this.context, this.input, ReportWriter8.labels[26], Record.NONE);
        if (this.scope == null) return;
        // The level defaults to 20 when the input has no value under label 41.
        int departureIndex = this.input.getInt(ReportWriter8.labels[41], 20);
        FilterSettings filter = new FilterSettings(this.context);
        // When titles are given, the set returned by getSelectableItems is cleared and refilled
        // here rather than replaced, keeping only items whose title is listed. An empty title set
        // leaves it as FilterSettings built it.
        if (!keepTypes.isEmpty()) {
            Set<Item2> accepted = filter.getSelectableItems();
            accepted.clear();
            for (Item2 page : this.context.getPageRegistry().getAllItems()) {
                if (!keepTypes.contains(page.getTitle())) continue;
                accepted.add(page);
            }
        }
        filter.setOption(5, true);
        filter.setLevel(departureIndex);
        FilteredPortfolio collected = new FilteredPortfolio(this.context, nodes, filter);
        // The portfolio must be filtered for the scope before setData reads it.
        collected.filter(this.scope);
        ChartBuilder builder = new ChartBuilder();
        builder.setRowLabelPattern(this.input.getString(ReportWriter8.labels[21]));
        builder.setColumnLabelPattern(this.input.getString(ReportWriter8.labels[58]));
        builder.setItemLabelPattern(this.input.getString(ReportWriter8.labels[38]));
        builder.setData(this.context, targets, collected);
        this.output.put(ReportWriter8.labels[39], (Object) builder.getEncodedImage());
        this.output.put(ReportWriter8.labels[1], (Object) builder.getItemInfo());
    }

    /**
     * Builds a page-by-column matrix holding the highest ColorLevel found among matching view
     * nodes for the scope, and writes one row object per page.
     */
    private void collectCoverage() {
        this.currentTable = this.context.getViewTools();
        this.typeFilters = new HashSet<>();
        // Each string is tried first as an asset, then as an action from the export service.
        // Strings that match neither are dropped.
        for (String value : this.input.getStringSet(ReportWriter8.labels[52])) {
            Asset asset = AssetRegistry.find(value);
            if (asset != null) {
                this.typeFilters.add(asset);
                continue;
            }
            Chapter action = this.settings.getAction(value);
            if (action == null) continue;
            this.typeFilters.add(action);
        }
        this.nameFilters = new HashSet<>();
        for (String value : this.input.getStringSet(ReportWriter8.labels[13])) {
            Column column = CommandRegistry.find(value);
            if (column == null) continue;
            this.nameFilters.add(column);
        }
        // With no column resolved, every command entry becomes a column, so the matrix still has
        // columns whenever the registry has entries.
        if (nameFilters.isEmpty()) {
            nameFilters.addAll(CommandRegistry.getEntries());
        }
        this.scope = LabelUtil.resolveContext(this.context, this.input, ReportWriter8.labels[26], Record.NONE);
        if (this.scope == null) return;
        Collection<GroupNode> seen = LabelUtil.collectMatching(this.context, this.options, this.output, this.input);
        // Null or empty matches fall back to every node in the context.
        if (seen == null || seen.isEmpty()) {
            seen = this.context.getAllNodes();
        }
        ArrayList<GroupNode> targets = new ArrayList<GroupNode>();
        for (GroupNode page : seen) {
            if (page.isSpecial()) continue;
            targets.add(page);
        }
        // Every cell starts at ZERO, so pages and columns without a matching node still appear,
        // and maxLevel always has a starting value.
        HashMap<GroupNode, Map<Column, ColorLevel>> usage = new HashMap<>();
        for (GroupNode page : targets) {
            HashMap<Column, ColorLevel> columns = new HashMap<>();
            for (Column base : this.nameFilters) {
                columns.put(base, ColorLevel.ZERO);
            }
            usage.put(page, columns);
        }
        for (Node4 node : this.currentTable.getNodes()) {
            GroupNode page = node.getLayer().getDefinition();
            Column column = node.getGroup();
            // targets is a list, so each membership test scans it.
            if (!targets.contains(page)) continue;
            if (!this.typeFilters.isEmpty() && !this.typeFilters.contains(node.getStyle())) continue;
            if (!nameFilters.isEmpty() && !nameFilters.contains(column)) continue;
            // A cell keeps the higher of its current level and this node's level. Two nodes on one
            // page and column with levels A then B leave maxLevel(maxLevel(ZERO, A), B).
            ColorLevel maxLevel = node.getColorFor(this.scope);
            ColorLevel maxValue = ColorLevel.maxLevel(usage.get(page).get(column), maxLevel);
            usage.get(page).put(column, maxValue);
        }
        JsonNode rows = JsonNode.createArray();
        for (GroupNode page : targets) {
            JsonNode columns = JsonNode.createObject();
            columns.put(ReportWriter8.labels[10], (Object) page.getName());
            JsonNode levels = JsonNode.createArray();
            // Each row walks the same set within one call, so all rows list their columns in the
            // same order.
            for (Column c : this.nameFilters) {
                JsonNode level = JsonNode.createObject();
                level.put(ReportWriter8.labels[2], (Object) c.getTitle());
                level.put(ReportWriter8.labels[24], (Object) usage.get(page).get(c));
                levels.addItem(level);
            }
            columns.put(ReportWriter8.labels[11], (Object) levels);
            rows.addItem(columns);
        }
        this.output.put(ReportWriter8.labels[6], (Object) rows);
    }

    /**
     * Fills the shared filters, scope and value filters, then runs the layer-title listing when
     * label 4 is present and the group-name listing when label 28 is present. Both listings write
     * under label 6. Here an empty name set stays empty, so there is no column check.
     */
    private void prepare() {
        this.currentTable = this.context.getViewTools();
        this.typeFilters = new HashSet<>();
        for (String value : this.input.getStringSet(labels[19])) {
            Asset asset = AssetRegistry.find(value);
            if (asset != null) {
                this.typeFilters.add(asset);
                continue;
            }
            Chapter action = this.settings.getAction(value);
            if (action == null) continue;
            this.typeFilters.add(action);
        }
        this.nameFilters = new HashSet<>();
        for (String value : this.input.getStringSet(labels[45])) {
            Column column = CommandRegistry.find(value);
            if (column == null) continue;
            this.nameFilters.add(column);
        }
        this.scope = LabelUtil.resolveContext(this.context, this.input, labels[26], Record.NONE);
        if (this.scope == null) return;
        this.includeFilter = LabelUtil.buildIncludeFilter(this.context, this.input);
        this.excludeFilter = LabelUtil.buildExcludeFilter(this.context, this.input);
        if (this.input.hasKey(labels[4])) {
            // The include and exclude filters must be built before this point, because the
            // listings test them against null.
            this.writeFilteredLo();
        }
        if (this.input.hasKey(labels[28])) {
            // This listing reads its names from label 16.
            this.writeFilteredByName();
        }
    }

    /**
     * Uses the same portfolio filtering as writeTable, without narrowing by title, and with keys
     * 35, 0 and 8. Each selected node is described across every resolved record.
     */
    private void writeCounts() {
        this.currentTable = this.context.getViewTools();
        Node4[] nodes = this.currentTable.getNodes();
        List<Record> targets = LabelUtil.resolveContexts(this.context, this.input);
        if (targets.isEmpty()) {
            LabelUtil.reportMissing(this.options, this.output, "", labels[35]);
            return;
        }
        this.scope = LabelUtil.resolveContext(this.context, this.input, labels[0], Record.NONE);
        if (this.scope == null) return;
        // The level again defaults to 20.
        int departureIndex = this.input.getInt(labels[8], 20);
        FilterSettings filter = new FilterSettings(this.context);
        filter.setOption(5, true);
        filter.setLevel(departureIndex);
        FilteredPortfolio collected = new FilteredPortfolio(this.context, nodes, filter);
        collected.filter(this.scope);
        JsonNode entries = JsonNode.createArray();
        for (Node4 node : collected.getSelected()) {
            entries.addItem(this.describeWithVariants(targets, node));
        }
        this.output.put(labels[20], (Object) entries);
    }

    /**
     * A node is kept when its layer title is listed and it passes each active check. An empty type
     * or name set, or a null include or exclude filter, skips that check. The include filter tests
     * the bounds value and the exclude filter tests the cost value; a node stays only when accepts
     * returns true.
     */
    private void writeFilteredLo() {
        Set<String> layerName = this.input.getStringSet(labels[4]);
        JsonNode entries = JsonNode.createArray();
        for (Node4 node : this.currentTable.getNodes()) {
            if (!layerName.contains(node.getLayer().getTitle())) continue;
            if (!this.typeFilters.isEmpty() && !this.typeFilters.contains(node.getStyle())) continue;
            if (!this.nameFilters.isEmpty() && !this.nameFilters.contains(node.getGroup())) continue;
            if (this.includeFilter != null && !this.includeFilter.accepts(node.getBoundsFor(this.scope).getDoubleValue())) continue;
            if (this.excludeFilter != null && !this.excludeFilter.accepts(node.getCostFor(this.scope).getValue())) continue;
            entries.addItem(this.describe(node));
        }
        this.output.put(labels[6], (Object) entries);
    }

    /**
     * Same checks as writeFilteredLo, but matches the name of the layer's definition instead of
     * the layer title.
     */
    private void writeFilteredByName() {
        Set<String> groupName = this.input.getStringSet(labels[16]);
        JsonNode entries = JsonNode.createArray();
        for (Node4 node : this.currentTable.getNodes()) {
            if (!groupName.contains(node.getLayer().getDefinition().getName())) continue;
            if (!this.typeFilters.isEmpty() && !this.typeFilters.contains(node.getStyle())) continue;
            if (!this.nameFilters.isEmpty() && !this.nameFilters.contains(node.getGroup())) continue;
            if (this.includeFilter != null && !this.includeFilter.accepts(node.getBoundsFor(this.scope).getDoubleValue())) continue;
            if (this.excludeFilter != null && !this.excludeFilter.accepts(node.getCostFor(this.scope).getValue())) continue;
            entries.addItem(this.describe(node));
        }
        this.output.put(labels[6], (Object) entries);
    }

    /**
     * Builds type and name filters the same way as collectCoverage, but applies them to rule
     * entries. An entry's settings are tested against typeFilters and its account against
     * nameFilters.
     */
    private void collectUx() {
        this.ruleSet = this.context.getViewToolState();
        this.typeFilters = new HashSet<>();
        for (String value : this.input.getStringSet(labels[52])) {
            Asset asset = AssetRegistry.find(value);
            if (asset != null) {
                this.typeFilters.add(asset);
                continue;
            }
            Chapter action = this.settings.getAction(value);
            if (action == null) continue;
            this.typeFilters.add(action);
        }
        this.nameFilters = new HashSet<>();
        for (String value : this.input.getStringSet(labels[13])) {
            Column column = CommandRegistry.find(value);
            if (column == null) continue;
            this.nameFilters.add(column);
        }
        this.scope = LabelUtil.resolveContext(this.context, this.input, labels[26], Record.NONE);
        if (this.scope == null) return;
        // The presence of label 4 triggers a listing that reads label 57 and writes under label
        // 27. The by-name listing reads label 16 and writes under label 6.
        if (this.input.hasKey(labels[4])) {
            this.writeUxFiltered();
        }
        if (this.input.hasKey(labels[16])) {
            this.writeUxByName();
        }
    }

    /**
     * An entry is kept when its holder's title is listed and it passes the non-empty type and name
     * checks.
     */
    private void writeUxFiltered() {
        Set<String> groupName = this.input.getStringSet(labels[57]);
        JsonNode entries = JsonNode.createArray();
        for (Entry rule : this.ruleSet.getEntries()) {
            if (!groupName.contains(rule.getHolder().getTitle())) continue;
            if (!this.typeFilters.isEmpty() && !this.typeFilters.contains(rule.getSettings())) continue;
            if (!this.nameFilters.isEmpty() && !this.nameFilters.contains(rule.getAccount())) continue;
            entries.addItem(this.describeUx(rule));
        }
        this.output.put(labels[27], (Object) entries);
    }

    /**
     * Matches the name of the holder's definition rather than its title.
     */
    private void writeUxByName() {
        Set<String> groupName = this.input.getStringSet(labels[16]);
        JsonNode entries = JsonNode.createArray();
        for (Entry rule : this.ruleSet.getEntries()) {
            if (!groupName.contains(rule.getHolder().getDefinition().getName())) continue;
            if (!this.typeFilters.isEmpty() && !this.typeFilters.contains(rule.getSettings())) continue;
            if (!this.nameFilters.isEmpty() && !this.nameFilters.contains(rule.getAccount())) continue;
            entries.addItem(this.describeUx(rule));
        }
        this.output.put(labels[6], (Object) entries);
    }

    /**
     * Passes the input string under label 33 to reportError as its content.
     */
    private void writeRaw() {
        String content = this.input.getString(labels[33]);
        LabelUtil.reportError(this.options, this.output, content);
    }

    /**
     * Writes fixed fields plus one field that depends on the mode: the color under label 15 in
     * primary mode, otherwise the span under label 3.
     */
    private JsonNode describe(Node4 node) {
        JsonNode entry = JsonNode.createObject();
        entry.put(labels[9], (Object) node.getLayer().getTitle());
        entry.put(labels[22], (Object) node.getStyle().getName());
        entry.put(labels[44], (Object) node.getGroup().getTitle());
        entry.put(labels[53], (Object) node.getBoundsFor(this.scope).toString());
        // Cost text is formatted with the row limit read at construction.
        entry.put(labels[14], (Object) node.getCostFor(this.scope).format(this.rowLimit));
        if (this.context.usesPrimaryMode()) {
            entry.put(labels[15], (Object) node.getColorFor(this.scope).toString());
            return entry;
        }
        entry.put(labels[3], (Object) node.getSpanFor(this.scope).toString());
        return entry;
    }

    /**
     * Produces one variant string per record, in list order, so three records give a three-element
     * array. Each variant is a color in primary mode and a span otherwise.
     */
    private JsonNode describeWithVariants(List<Record> contexts, Node4 node) {
        JsonNode info = JsonNode.createObject();
        info.put(labels[59], (Object) node.getLayer().getTitle());
        info.put(labels[40], (Object) node.getStyle().getName());
        info.put(labels[44], (Object) node.getGroup().getTitle());
        JsonNode variants = JsonNode.createArray();
        for (Record context : contexts) {
            if (this.context.usesPrimaryMode()) {
                variants.addItem((Object) node.getColorFor(context).toString());
                continue;
            }
            variants.addItem((Object) node.getSpanFor(context).toString());
        }
        info.put(labels[6], (Object) variants);
        return info;
    }

    /**
     * Label 3 holds the rate in primary mode and the alternate value otherwise. In describe, the
     * same key holds the span.
     */
    private JsonNode describeUx(Entry entry) {
        JsonNode info = JsonNode.createObject();
        info.put(labels[56], (Object) entry.getHolder().getTitle());
        info.put(labels[37], (Object) entry.getPortfolio().getTitle());
        info.put(labels[22], (Object) entry.getSettings().getName());
        info.put(labels[44], (Object) entry.getAccount().getTitle());
        info.put(labels[5], (Object) entry.valueAt(this.scope).toString());
        info.put(labels[47], (Object) entry.getCashFlowAt(this.scope).format(this.rowLimit));
        if (this.context.usesPrimaryMode()) {
            info.put(labels[3], (Object) entry.rateAt(this.scope).toString());
            return info;
        }
        info.put(labels[3], (Object) entry.altValueAt(this.scope).toString());
        return info;
    }

    /**
     * Sixty entries read by fixed index throughout the class, filled once when the class
     * initializes.
     */
    private static final String[] labels;

    // Decodes the packed label table: two packed strings, each a sequence of length-prefixed XOR-masked chunks.
    static {
        // The fixed size of 60 limits the chunk count; one more chunk would throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[60];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int index = -1;
        int seed = 41;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            index++;
            // index starts at -1, so with the first length of 5 the chunk covers characters 0 to
            // 4. Character 5 then gives the next length n, and the next chunk starts at 6.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                // The mask for each character is seed XOR key, where key cycles through seven
                // constants by position and restarts at every chunk.
                switch (position % 7) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 32;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                // The character right after a chunk is read as the next chunk's length.
                chunkLength = packed.charAt(index);
                continue;
            }
            // When the first string is used up, the loop switches once to the second, with its own
            // first length and seed. When the second is used up, it stops.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 11;
            index = -1;
            seed = 18;
        }
        labels = decoded;
    }
}
