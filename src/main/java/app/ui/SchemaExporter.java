/*
 * Exports an in-memory model into database tables through batched statements. The constructor runs
 * three setup statements and prepares three shared writers. export() then runs eight steps in a
 * fixed order; each step runs its own setup statement, fills its own BatchStatement and executes
 * it, and the shared writers are flushed only after all eight. idOf gives each distinct ObjectKey
 * a sequential integer id the first time it sees that key, and queues a row describing that object
 * on one of the shared writers. usedIds holds Node2 indexes marked by idOf and writePrivileges,
 * and writeTablespaces reads and clears them. Every SQL text and parameter name comes from the
 * labels table.
 */
package app.ui;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds one session and model for a single export; the id cache and usedIds build up across all
 * steps, so one instance serves one export() run.
 */
public class SchemaExporter {

    private final SchemaSession session;
    private final AppContext model;

    /**
     * Maps each exported object key to its id. Entries are only added, never removed, so ids run
     * 0, 1, 2 and so on with no gaps.
     */
    private final Map<ObjectKey, Integer> idMap = new HashMap<>();

    /**
     * Optional writer for bare id rows. Every use is guarded by a null check, so the export works
     * whether or not it is set.
     */
    private BatchStatement idWriter;
    /**
     * Receives definition rows from idOf for objects with a Node2 header; flushed only at the end
     * of export().
     */
    private final BatchStatement columnWriter;
    /**
     * Receives definition rows from idOf for objects whose exact class is TreeNode4.
     */
    private final BatchStatement tableWriter;
    /**
     * Receives definition rows from idOf for objects whose exact class is TagElement.
     */
    private final BatchStatement keyWriter;
    /**
     * Indexes of Node2 objects seen during export, indexed by Node2.getIndex(); read and cleared
     * by writeUnusedItems.
     */
    private final BitSet usedIds = new BitSet();

    /**
     * Each shared writer is created right after its setup statement runs on the same Statement, so
     * its target exists before any row is queued.
     */
    SchemaExporter(SchemaSession session, AppContext model)
            throws SQLException {
        this.session = session;
        this.model = model;

        Statement stmt = session.createStatement();
        DbMetadata.execute(session, stmt, labels[64]);
        columnWriter = new BatchStatement(session, labels[31]);

        DbMetadata.execute(session, stmt, labels[61]);
        keyWriter = new BatchStatement(session, labels[35]);

        DbMetadata.execute(session, stmt, labels[53]);
        tableWriter = new BatchStatement(session, labels[12]);
    }

    /**
     * Step order matters: writeTypes, writeForeignKeys, writeDefaults and writeTriggers call idOf,
     * which queues definition rows and marks usedIds. writePrivileges also marks usedIds, so
     * writeTablespaces has to run after all five of these.
     */
    public void export() throws SQLException {
        try {
            writeTypes();
            writeForeignKeys();
            writeDefaults();
            writePrivileges();
            writeTriggers();
            writeTablespaces();
            writeIndexes();
            writeColumns();

            // Shared writers are flushed in order: ids, then column, key and table definitions.
            // Each flush rethrows its error, so a failure stops the flushes that come after it.
            if (idWriter != null) {
                idWriter.executeBatch();
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }

        try {
            if (columnWriter != null) {
                columnWriter.executeBatch();
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }

        try {
            if (keyWriter != null) {
                keyWriter.executeBatch();
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }

        try {
            if (tableWriter != null) {
                tableWriter.executeBatch();
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }

        // Totals are logged only after every flush has succeeded.
        if (idWriter != null) {
            AppLogger.logTotal(labels[65], idWriter);
        }

        AppLogger.logTotal(labels[59], columnWriter);
        AppLogger.logTotal(labels[57], tableWriter);
    }

    /**
     * For each resource, writes one row per property of each locked item body. The resource name
     * and body title are set before the rows that writeProperty adds for that body.
     */
    private void writeIndexes() throws SQLException {
        Statement stmt = session.createStatement();
        DbMetadata.execute(session, stmt, labels[55]);

        BatchStatement exportWriter = new BatchStatement(session, labels[42]);
        for (Object resource : model.getResources()) {
            // Elements of getResources() are cast to Report, so any other element type throws
            // ClassCastException here.
            Report tool = (Report) resource;
            exportWriter.setString(labels[40], tool.getName());

            for (CatalogItem option : tool.getFlatItems()) {
                TreeNode4 body = option.getBody();
                // Items with no body, or with a body that is not locked, add no rows.
                if (body == null || !body.isLocked()) {
                    continue;
                }

                exportWriter.setString(labels[21], body.getTitle());
                // The parent title always comes first. A body with two options therefore adds
                // three rows: parent, then one per option.
                writeProperty(exportWriter, labels[14], body.getParentNode().getTitle());

                Map<String, String> exportItems = body.getOptions();
                for (String current : exportItems.keySet()) {
                    writeProperty(exportWriter, current, exportItems.get(current));
                }
            }
        }

        exportWriter.executeBatch();
    }

    /**
     * For each resource, writes a property row per attribute of each optional item. The first five
     * properties are always written; tags, modifiers and kinds are written only when their
     * collection is non-empty.
     */
    private void writeColumns() throws SQLException {
        Statement stmt = session.createStatement();
        DbMetadata.execute(session, stmt, labels[5]);

        BatchStatement exportWriter = new BatchStatement(session, labels[32]);
        Iterator<Report> nodeIt = model.getResources().iterator();
        while (nodeIt.hasNext()) {
            Report tool = nodeIt.next();
            exportWriter.setString(labels[56], tool.getName());

            Iterator<CatalogItem> columnIt = tool.getOptionalItems().iterator();
            while (columnIt.hasNext()) {
                CatalogItem column = columnIt.next();
                exportWriter.setString(labels[1], column.getTitle());
                writeProperty(exportWriter, labels[39],
                        TagEditor.getPreviousSiblingName(column));

                writeProperty(exportWriter, labels[15], column.getTooltip());
                writeProperty(exportWriter, labels[11],
                        column.getDescription());
                writeProperty(exportWriter, labels[51],
                        column.getStyle().toString());

                // The flag is true when the attribute collection is empty, so the test below
                // negates it.
                boolean columnAttributes = column.getAttributes().isEmpty();
                try {
                    if (!columnAttributes) {
                        writeProperty(exportWriter, labels[6],
                                TagEditor.formatTags(column));
                    }
                } catch (SQLException e) {
                    throw wrapError(e);
                }

                try {
                    if (!column.getLabels().isEmpty()) {
                        writeProperty(exportWriter, labels[28],
                                TagEditor.formatModifiers(column));
                    }
                } catch (SQLException e) {
                    throw wrapError(e);
                }

                try {
                    if (!column.getBindings().isEmpty()) {
                        writeProperty(exportWriter, labels[7],
                                TagEditor.formatKinds(column));
                    }
                } catch (SQLException e) {
                    throw wrapError(e);
                }
            }
        }

        exportWriter.executeBatch();
    }

    /**
     * Adds exactly one batch row: the property name and value, alongside whatever other parameters
     * the caller set earlier on the same statement.
     */
    private void writeProperty(BatchStatement ps, String type, String value)
            throws SQLException {
        ps.setString(labels[20], type);
        ps.setString(labels[52], value);
        ps.addUpdateBatch();
    }

    /**
     * Returns the cached id when the key is already known, without queuing any rows. Otherwise it
     * assigns the next id, queues an id row if idWriter is set, and queues a definition row on the
     * shared writer that matches the object. For example, keys A, B, A give ids 0, 1, 0, and only
     * the first two calls queue rows.
     */
    private int idOf(ObjectKey cacheKey) throws SQLException {
        Integer cachedId = idMap.get(cacheKey);
        if (cachedId != null) {
            return cachedId;
        }

        // The new id equals the map size before the put. Because entries are never removed, this
        // makes each id one higher than the last.
        int newId = idMap.size();
        try {
            idMap.put(cacheKey, newId);

            if (idWriter != null) {
                idWriter.setInt(labels[29], newId);
                idWriter.addUpdateBatch();
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }

        // The object type is chosen in this order: a header takes priority, then an exact-class
        // match. getClass() == means subclasses of TreeNode4 or TagElement do not match. An object
        // that matches none of the three still gets an id, but no definition row.
        TreeNode3 identity = cacheKey.getRef();
        BatchStatement batchWriter = null;
        Node2 header = identity.getHeader();
        if (header != null) {
            // Marks the header's index so writeUnusedItems will emit that option later.
            usedIds.set(header.getIndex());
            batchWriter = columnWriter;

            batchWriter.setString(labels[44], cacheKey.getKind().getName());
            batchWriter.setString(labels[9], header.getName());
            batchWriter.setInt(labels[29], newId);
        } else if (identity.getClass() == TreeNode4.class) {
            TreeNode4 body = identity.getBody();

            batchWriter = tableWriter;
            batchWriter
                    .setString(labels[50], cacheKey.getKind().getName());
            batchWriter.setString(labels[40],
                    body.getRegistry().getName());
            batchWriter.setString(labels[9], body.getTitle());
            batchWriter.setInt(labels[29], newId);
        } else if (identity.getClass() == TagElement.class) {
            TagElement folder = identity.asTagElement();
            batchWriter = keyWriter;

            batchWriter
                    .setString(labels[50], cacheKey.getKind().getName());
            batchWriter.setString(labels[49], folder.getNamespace());
            batchWriter.setString(labels[9], folder.getName());
            batchWriter.setInt(labels[29], newId);
        }

        // batchWriter stays null when no branch matched, and then no definition row is added.
        try {
            if (batchWriter != null) {
                batchWriter.addUpdateBatch();
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }

        return newId;
    }

    /**
     * Writes one row per type grant and per view state into a single batch, then logs its total.
     */
    private void writeTypes() throws SQLException {
        Statement stmt = session.createStatement();
        DbMetadata.execute(session, stmt, labels[8]);

        BatchStatement exportWriter = new BatchStatement(session, labels[47]);
        new ArrayList<>(model.getNodeRegistry().getFlatNodes())
                .addAll(model.getNodeProxies());

        // The binder's ColumnSet decides which levels and kinds are exported, in both writeEntries
        // and writeViewEntries.
        ColumnSet columns = model.getCommandBinder();

        writeEntries(exportWriter, columns);
        writeViewEntries(exportWriter, columns);
        exportWriter.executeBatch();

        AppLogger.logTotal(labels[43], exportWriter);
    }

    /**
     * Skips grants on unreadable nodes, on levels the ColumnSet excludes, on none-record levels,
     * and with blocked verdicts. Each remaining grant gets an id from idOf and one row holding
     * that id, the level name and the verdict label.
     */
    private void writeEntries(BatchStatement exportWriter, ColumnSet columns)
            throws SQLException {
        Iterator<Map.Entry<FlowKey, Verdict>> typesIt = model.getModelStore()
                .getGrants().entrySet().iterator();

        while (typesIt.hasNext()) {
            Map.Entry<FlowKey, Verdict> entry = typesIt.next();
            FlowKey key = entry.getKey();

            if (key.getNode() != null
                    && !model.isNodeReadable(key.getNode())) {
                continue;
            }

            if (!columns.includes(key.getLevel())) {
                continue;
            }

            if (key.getLevel().isNoneRecord()) {
                continue;
            }

            Verdict type = entry.getValue();

            if (Verdict.isBlocked(type)) {
                continue;
            }

            // A new ObjectKey is built for each entry. A repeated grant reuses its id only when
            // idMap treats the two keys as equal.
            int id = idOf(new ObjectKey(key));
            exportWriter.setInt(labels[29], id);
            exportWriter.setString(labels[2], key.getLevel().getName());
            exportWriter.setString(labels[47], type.getLabel());
            exportWriter.addUpdateBatch();
        }
    }

    /**
     * Uses the same filters and row layout as writeEntries, but reads view states keyed by
     * Mapping, and the level comes from getKind().
     */
    private void writeViewEntries(BatchStatement exportWriter,
            ColumnSet columns) throws SQLException {
        Map<Mapping, Verdict> typesByViews = model.getCounter()
                .getStates();

        Iterator<Map.Entry<Mapping, Verdict>> typesIt = typesByViews
                .entrySet().iterator();
        while (typesIt.hasNext()) {
            Map.Entry<Mapping, Verdict> entry = typesIt.next();
            Mapping key = entry.getKey();

            if (key.getNode() != null
                    && !model.isNodeReadable(key.getNode())) {
                continue;
            }

            if (!columns.includes(key.getKind())) {
                continue;
            }

            if (key.getKind().isNoneRecord()) {
                continue;
            }

            Verdict type = entry.getValue();

            if (Verdict.isBlocked(type)) {
                continue;
            }

            ObjectKey nodeKey = new ObjectKey(key);

            int viewId = idOf(nodeKey);

            exportWriter.setInt(labels[29], viewId);
            exportWriter.setString(labels[2], key.getKind().getName());
            exportWriter.setString(labels[47], type.getLabel());
            exportWriter.addUpdateBatch();
        }
    }

    /**
     * Runs two passes into one batch: node-to-node bindings, then item-to-item scopes. Each pair
     * becomes a row with the source id, the level name and the target id. The two passes store the
     * target under different parameters.
     */
    private void writeForeignKeys() throws SQLException {
        Statement stmt = session.createStatement();
        DbMetadata.execute(session, stmt, labels[45]);
        BatchStatement exportWriter = new BatchStatement(session, labels[24]);

        ColumnSet columns = model.getCommandBinder();
        Iterator<Map.Entry<Edge, EdgeSet>> refsIt = model.getModelStore()
                .getBindings().entrySet().iterator();

        while (refsIt.hasNext()) {
            Map.Entry<Edge, EdgeSet> refs = refsIt.next();
            Edge key = refs.getKey();

            GroupNode nodeFrom = key.getNode();
            if (nodeFrom != null && !model.isNodeReadable(key.getNode())) {
                continue;
            }

            if (!columns.includes(key.getLevel())) {
                continue;
            }

            EdgeSet edges = refs.getValue();
            // A key with no edge set adds no rows.
            if (edges == null) {
                continue;
            }

            Iterator<Map.Entry<Node2, Node2>> refIt = edges
                    .getMap().entrySet().iterator();
            while (refIt.hasNext()) {
                Map.Entry<Node2, Node2> edgePair = refIt.next();
                Node2 node1 = edgePair.getKey();
                Node2 node2 = edgePair.getValue();

                // The source id is computed before the target id. If neither is known yet and
                // idMap holds 5 entries, the source gets 5 and the target gets 6.
                exportWriter.setInt(labels[29],
                        idOf(new ObjectKey(key, node1)));
                exportWriter.setString(labels[2], key.getLevel().getName());
                // The target id is bound as a string, not as an int.
                exportWriter.setString(labels[17],
                        String.valueOf(idOf(new ObjectKey(key, node2))));
                exportWriter.addUpdateBatch();
            }
        }

        Iterator<Map.Entry<Edge, KeyMap>> keysIt = model.getCounter()
                .getScopes().entrySet().iterator();

        while (keysIt.hasNext()) {
            Map.Entry<Edge, KeyMap> edgesPair = keysIt.next();
            Edge key = edgesPair.getKey();

            GroupNode nodeFrom = key.getNode();
            if (nodeFrom != null && !model.isNodeReadable(key.getNode())) {
                continue;
            }

            if (!columns.includes(key.getLevel())) {
                continue;
            }

            KeyMap edges = edgesPair.getValue();
            if (edges == null) {
                continue;
            }

            Iterator<Map.Entry<CatalogItem, CatalogItem>> keyIt = edges
                    .getMap().entrySet().iterator();
            while (keyIt.hasNext()) {
                Map.Entry<CatalogItem, CatalogItem> edgePair = keyIt.next();
                CatalogItem node1 = edgePair.getKey();
                CatalogItem node2 = edgePair.getValue();

                exportWriter.setInt(labels[29],
                        idOf(new ObjectKey(key, node1)));
                exportWriter.setString(labels[2], key.getLevel().getName());
                exportWriter.setString(labels[26],
                        String.valueOf(idOf(new ObjectKey(key, node2))));
                exportWriter.addUpdateBatch();
            }
        }

        exportWriter.executeBatch();

        AppLogger.logTotal(labels[16], exportWriter);
    }

    /**
     * Writes one row per undo target that has a non-empty description. The row holds the target's
     * id, the extra record name and the description text.
     */
    private void writeDefaults() throws SQLException {
        Statement stmt = session.createStatement();
        DbMetadata.execute(session, stmt, labels[46]);
        BatchStatement exportWriter = new BatchStatement(session, labels[60]);

        FilterApplier applier = model.getUndoManager();
        Map<Target, ?> statesMap = applier.getTargets();

        for (Target entryKey : statesMap.keySet()) {
            Item2 page = entryKey.getSource();

            // Targets are skipped when their page is not accessible or their node is not readable.
            if (page != null && !model.canAccessPage(page)) {
                continue;
            }

            GroupNode nodeFrom = entryKey.getNode();

            if (nodeFrom != null && !model.isNodeReadable(nodeFrom)) {
                continue;
            }

            // When there is no direct holder, the holder is read as a catalog item instead.
            // Targets with neither are skipped.
            TreeNode3 identity = entryKey.getHolder();
            if (identity == null) {
                identity = entryKey.getHolderAsCatalogItem();
            }

            if (identity == null) {
                continue;
            }

            Record extra = entryKey.getExtra();
            String displayVal = applier.describe(nodeFrom, identity, extra);

            // The description check comes before idOf, so targets with nothing to show never use
            // up an id or queue a definition row.
            if (displayVal == null || displayVal.isEmpty()) {
                continue;
            }

            // ObjectKey.of can return null, and such targets are skipped.
            ObjectKey cacheKey = ObjectKey.of(entryKey);
            if (cacheKey == null) {
                continue;
            }

            int typeId;
            try {
                typeId = idOf(cacheKey);
                // The id goes under labels[36] here, not labels[29] as in the other steps.
                exportWriter.setInt(labels[36], typeId);

                // A none record is written as an empty name.
                exportWriter.setString(labels[23],
                        extra.isNoneRecord() ? "" : extra.getName());
            } catch (SQLException e) {
                throw wrapError(e);
            }

            exportWriter.setString(labels[41], displayVal);
            exportWriter.addUpdateBatch();
        }

        exportWriter.executeBatch();

        AppLogger.logTotal(labels[27], exportWriter);
    }

    /**
     * Writes two kinds of rows into one batch. The first is one row per tag of each item, with an
     * empty resource name. The second is one row per link of each item in each group, with the
     * group name.
     */
    private void writePrivileges() throws SQLException {
        ItemCatalog resourceCache = model.getResourceCache();

        Statement stmt = session.createStatement();
        DbMetadata.execute(session, stmt, labels[66]);
        BatchStatement userWriter = new BatchStatement(session, labels[3]);

        Iterator<ProjectItem> itemsIt = resourceCache.getItems().iterator();
        while (itemsIt.hasNext()) {
            ProjectItem item = itemsIt.next();

            Iterator<Node2> tagIt = item.getTags().iterator();
            while (tagIt.hasNext()) {
                Node2 itemTag = tagIt.next();
                // Tags mark usedIds, so their options also appear in writeTablespaces.
                usedIds.set(itemTag.getIndex());
                userWriter.setString(labels[40], "");
                userWriter.setString(labels[30], item.getName());
                userWriter.setString(labels[9], itemTag.getName());
                userWriter.addUpdateBatch();
            }
        }

        Iterator<Report> toolIt = resourceCache.getGroups().iterator();
        while (toolIt.hasNext()) {
            Report tool = toolIt.next();

            // Items are looked up per group; the check below then keeps only links whose registry
            // is that same group instance.
            for (ProjectItem item : resourceCache.getItems(tool)) {
                Iterator<CatalogItem> linkIt = item.getLinks().iterator();
                while (linkIt.hasNext()) {
                    CatalogItem link = linkIt.next();

                    // Only links owned by this tool are written
                    if (tool != link.getRegistry()) {
                        continue;
                    }

                    userWriter.setString(labels[40], tool.getName());
                    userWriter.setString(labels[62], item.getName());
                    userWriter.setString(labels[9], link.getTitle());
                    userWriter.addUpdateBatch();
                }
            }
        }

        userWriter.executeBatch();
    }

    /**
     * For every node, writes each field entry and then each method entry through writeItem. This
     * means field ids are assigned before method ids.
     */
    private void writeTriggers() throws SQLException {
        Statement stmt = session.createStatement();

        DbMetadata.execute(session, stmt, labels[48]);
        BatchStatement exportWriter = new BatchStatement(session, labels[0]);

        for (GroupNode node : model.getAllNodes()) {
            Iterator<BranchSlot> attributesIt = node.getFieldEntries().iterator();

            while (attributesIt.hasNext()) {
                BranchSlot attribute = attributesIt.next();
                try {
                    writeItem(exportWriter, attribute);
                } catch (SQLException e) {
                    throw wrapError(e);
                }
            }

            Iterator<SiteSlot> attributesIt1 = node.getMethodEntries().iterator();
            while (attributesIt1.hasNext()) {
                SiteSlot attribute = attributesIt1.next();
                writeItem(exportWriter, attribute);
            }
        }

        exportWriter.executeBatch();
        AppLogger.logTotal(labels[58], exportWriter);
    }

    /**
     * Assigns the site and option an id, then queues property rows under that id. Example: a
     * visible, required attribute, with one of two layers having the option set, on a supported
     * edition with two tags, adds four rows: one layer, one required, two tags.
     */
    private void writeItem(BatchStatement exportWriter,
            AttributeValue attribute) throws SQLException {
        // Special sites are only logged; they are still exported.
        if (attribute.getSite().isSpecial()) {
            Log.logPair(labels[34], (Object) attribute.getSite().getName());
        }

        ObjectKey cacheKey = new ObjectKey(attribute.getSite(),
                attribute.getOption());

        int id = idOf(cacheKey);
        try {
            exportWriter.setInt(labels[29], id);
            if (!attribute.isVisible()) {
                writeProperty(exportWriter, labels[13], labels[37]);
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }

        Iterator<Layer> layerIt = model.getMenuBuilder().getItems().iterator();
        while (layerIt.hasNext()) {
            Layer state = layerIt.next();
            Applier record = state.stateFor(attribute.getSite());

            // A row is written only for layers where the option is not set. Each row's value is
            // the layer name plus a fixed suffix.
            if (record.isSet(attribute.getOption())) {
                continue;
            }

            try {
                writeProperty(exportWriter, labels[18],
                        state.getName() + labels[4]);
            } catch (SQLException e) {
                throw wrapError(e);
            }
        }

        try {
            if (attribute.isRequired()) {
                writeProperty(exportWriter, labels[63], labels[25]);
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }

        // On unsupported editions, item-set tags are never written, but the rows queued above are
        // kept.
        if (!Edition.isSupported())
            return;

        ItemSet itemSet = attribute.getItemSet();
        if (itemSet == null || itemSet.isEmpty()) {
            return;
        }

        Iterator<Tag> tagIt = itemSet.iterator();
        while (tagIt.hasNext()) {
            Tag docTag = tagIt.next();
            writeProperty(exportWriter, labels[33], docTag.getName());
        }
    }

    /**
     * Writes one row per registry option whose index was marked in usedIds, then logs the total.
     */
    private void writeTablespaces() throws SQLException {
        Statement stmt = session.createStatement();
        DbMetadata.execute(session, stmt, labels[19]);
        BatchStatement exportWriter = new BatchStatement(session, labels[10]);
        writeUnusedItems(exportWriter);
        exportWriter.executeBatch();

        AppLogger.logTotal(labels[54], exportWriter);
    }

    /**
     * Emits name and description only for options whose bit is set. Clearing the bit means a
     * second option with the same index, or a later call, adds no further row.
     */
    private void writeUnusedItems(BatchStatement exportWriter)
            throws SQLException {
        Iterator<Node2> optionsIt = Registry.getOptions()
                .iterator();
        while (optionsIt.hasNext()) {
            Node2 option = optionsIt.next();

            if (!usedIds.get(option.getIndex())) {
                continue;
            }

            usedIds.set(option.getIndex(), false);
            exportWriter.setString(labels[38], option.getName());
            exportWriter.setString(labels[22],
                    option.getDescription());
            exportWriter.addUpdateBatch();
        }
    }

    /**
     * Returns the argument itself, so every catch block rethrows the original exception unchanged.
     */
    private static SQLException wrapError(SQLException e) {
        return e;
    }

    /**
     * Lookup table addressed by fixed positions 0 to 66 in the methods above. It is filled once by
     * the static initializer.
     */
    private static final String[] labels;

    // Decodes the XOR-encoded label table, read segment by segment
    static {
        // The array is sized for indexes 0 to 66. '\r' and '\n' are used as the numbers 13 and 10:
        // these are the lengths of the first segment in each of the two data strings. After each
        // segment, the char that follows gives the next segment's length, and pos++ steps past it.
        // The first data string uses key 38 and the second uses key 61. The loop ends after the
        // second string runs out.
        String[] decoded = new String[67];
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = '\r';
        int key = 38;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            length = data.length();
            segmentLength = '\n';
            key = 61;
            pos = -1;
        }
        labels = decoded;
    }

    /**
     * XORs each char with key ^ mask, where the mask repeats every seven positions. For example,
     * with key 38, index 8 uses mask 71, and 38 ^ 71 = 97. The result is interned, so equal labels
     * share one String instance.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
