/*
 * Rebuilds the application's schema model from a set of database tables and attaches the results
 * to the AppContext. load() reads each table through SchemaSession and DbMetadata row readers,
 * skips any table the session reports as missing, and turns rows into nodes, links, flags,
 * selections, queries and named groups. The passes share five maps. Entity rows fill the two class
 * maps, and three binding passes fill connIdToTarget keyed by each row's id column; most later
 * passes find their target by looking that id up again, so the call order in load() is required.
 * Rows whose folder, node, attribute or binding can't be found are skipped, sometimes with a log
 * line. Some passes catch SQLException and log it, while loadEntities, loadFieldBindings,
 * loadColumnBindings, loadFieldTypes and loadRelationLinks let it escape and end load().
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The maps are never cleared, so calling load() a second time adds to or overwrites what the first
 * call left.
 */
class SchemaLoader {
    private final SchemaSession bridge;
    private final AppContext model;
    /**
     * Class name from the entity table mapped to the Node2 that findEntity located; read by
     * loadFieldBindings and by the folderless branch of loadGroups.
     */
    private final Map<String, Node2> nameToClass = new HashMap<String, Node2>();
    /**
     * Row id mapped to a binding of an attribute to its source (Node2, TagElement or CatalogItem).
     * Field, key and column bindings all write here in that order, so a later table that reuses an
     * id replaces the earlier binding.
     */
    private final Map<Integer, CacheWriter> connIdToTarget = new HashMap<Integer, CacheWriter>();
    /**
     * Filled only when the attribute is found in the node registry; loadRelationLinks takes the
     * link attribute from here on its class path.
     */
    private final Map<Integer, GroupNode> groupIdToTarget = new HashMap<Integer, GroupNode>();
    /**
     * Recorded for every field-binding row before the attribute lookup, so an id can have a class
     * name here but no entry in the other maps.
     */
    private final Map<Integer, String> groupIdToClassName = new HashMap<Integer, String>();
    /**
     * Class name mapped to the node that Registry.findNode returns for the decoded name; filled
     * independently of nameToClass, so a name can be in one map only.
     */
    private final Map<String, Node2> tableToClass = new HashMap<String, Node2>();
    /**
     * Table, column and message strings, looked up by fixed index throughout the loader and filled
     * once by the static initializer.
     */
    private static final String[] STRINGS;

    // Decodes the encoded string table: length-prefixed chunks, each character xor-ed with a key and a 7-entry mask
    static {
        String[] decoded = new String[74];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '$';
        int offset = -1;
        int key = 77;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each finished chunk becomes one entry, interned, at the next free index.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // The character right after a chunk gives the length of the next chunk.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Once the first segment is used up, the loop restarts on a second segment with its
            // own initial length and key; the secondPart flag ends the loop after that segment.
            data = "";
            dataLength = data.length();
            chunkLength = '\b';
            offset = -1;
            key = 35;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * Only stores the session and model; nothing is read until load() is called.
     */
    SchemaLoader(SchemaSession bridge, AppContext model) {
        this.bridge = bridge;
        this.model = model;
    }

    /**
     * Always writes to Log, and also to DebugLog when ConfigReader.isEnabled(1) is true.
     */
    private static void logMessage(String message) {
        Log.log(message);
        if (ConfigReader.isEnabled(1)) {
            DebugLog.log(message);
        }
    }

    /**
     * loadEntities must run before loadFieldBindings and loadGroups, which read nameToClass; the
     * three binding loaders must run before every pass that reads connIdToTarget;
     * loadRelationLinks also needs groupIdToClassName and tableToClass. The log calls between
     * steps only mark progress.
     */
    void load() throws SQLException {
        SchemaLoader.logMessage(STRINGS[33]);
        this.loadEntities();
        this.loadProperties();
        this.loadRelations();
        SchemaLoader.logMessage(STRINGS[49]);
        SchemaLoader.logMessage(STRINGS[52]);
        this.loadFieldBindings();
        this.loadKeyBindings();
        SchemaLoader.logMessage(STRINGS[38]);
        this.loadColumnBindings();
        SchemaLoader.logMessage(STRINGS[6]);
        SchemaLoader.logMessage(STRINGS[20]);
        this.loadFieldTypes();
        this.loadRelationLinks();
        SchemaLoader.logMessage(STRINGS[66]);
        this.applyFlags();
        SchemaLoader.logMessage(STRINGS[25]);
        this.applyLinks();
        this.applyFieldValues();
        SchemaLoader.logMessage(STRINGS[9]);
        this.loadQueryBindings();
        SchemaLoader.logMessage(STRINGS[8]);
        this.loadGroups();
    }

    /**
     * A null reference is logged and yields null, which every caller treats as skip this row. An
     * empty reference yields Record.NONE, so such rows are still applied, just without a record.
     * Anything else is resolved through the command binder.
     */
    private static Record resolveRef(AppContext model, String ref) {
        if (ref == null) {
            AppLogger.logTotal(Messages.get(STRINGS[53]), new BatchStatement[0]);
            return null;
        }
        if (ref.isEmpty()) {
            return Record.NONE;
        }
        return model.getCommandBinder().findRecord(ref);
    }

    /**
     * Each row names a folder, an owner node inside it, a key and a value. The key picks one of
     * three outcomes: attach another item's body to the owner, rename the owner, or store the pair
     * in the owner's options map.
     */
    private void loadProperties() {
        RowReader meaning = DbMetadata.forTable(STRINGS[17]);
        if (!this.bridge.tableExists(meaning)) {
            return;
        }
        try {
            ResultSet rs = meaning.select(this.bridge);
            while (rs.next()) {
                String folderName = meaning.getString(rs, STRINGS[14]);
                Report folder = this.model.findResource(folderName);
                if (folder == null) continue;
                TreeNode4 owner = TreeNode4.lookupNode(folder, meaning.getString(rs, STRINGS[64])).getBody();
                if (owner == null) continue;
                owner.onAttach();
                Map properties = owner.getOptions();
                String combNode = meaning.getString(rs, STRINGS[11]);
                String targetRid = meaning.getString(rs, STRINGS[40]);
                // For this key the value is an item id in the same folder; that item's body is
                // attached to the owner and nothing goes into the options map.
                if (combNode.equals(STRINGS[47])) {
                    CatalogItem state = folder.getItem(targetRid);
                    if (state == null) continue;
                    TreeNode4 target = state.getBody();
                    if (target == null) continue;
                    target.attach(owner);
                    continue;
                }
                // Every key except the rename key is stored verbatim.
                if (!combNode.equals(STRINGS[43])) {
                    properties.put(combNode, targetRid);
                    continue;
                }
                // The owner takes the text after the bracketed prefix as its new name, while the
                // options map still keeps the raw value.
                String text = stripBracketPrefix(targetRid);
                owner.rename(text);
                properties.put(combNode, targetRid);
            }
        }
        catch (SQLException e) {
            Log.logException(e);
        }
    }

    /**
     * Works in two phases: every row is first buffered into a TableIndex, then each entry is
     * turned into a connection node. If reading fails partway, the second phase still runs on the
     * rows collected so far.
     */
    private void loadRelations() {
        RowReader meaning = DbMetadata.forTable(STRINGS[67]);
        if (!this.bridge.tableExists(meaning)) {
            return;
        }
        TableIndex map = new TableIndex();
        try {
            ResultSet rs = meaning.select(this.bridge);
            while (rs.next()) {
                map.put(meaning.getString(rs, STRINGS[30]), meaning.getString(rs, STRINGS[5]), meaning.getString(rs, STRINGS[63]), meaning.getString(rs, STRINGS[7]));
            }
        }
        catch (SQLException e) {
            Log.logException(e);
        }
        // Each entry has its own try, so one bad entry is logged and the rest are still built.
        for (TableMapping conn : map.getEntries()) {
            try {
                Report folder = this.model.findResource(conn.getTableName());
                if (folder == null) continue;
                String fromSelId = conn.getColumnName();
                if (fromSelId == null) continue;
                String fromRelName = conn.getOverride(STRINGS[56]);
                // A missing relation name falls back to a localized default.
                if (fromRelName == null) {
                    fromRelName = Messages.get(STRINGS[37]);
                }
                TreeNode4 from = folder.getItem(conn.getOverride(STRINGS[29])).getBody();
                if (from == null) continue;
                String toSelId = conn.getOverride(STRINGS[32]);
                String toRelName = conn.getOverride(STRINGS[51]);
                String cardStr = conn.getOverride(STRINGS[46]);
                // TagEditor builds the connection from both ends and the cardinality; a null
                // result means no node, and the entry is skipped.
                TreeNode4 conNode = TagEditor.createItem(folder, fromSelId, fromRelName, toSelId, toRelName, cardStr);
                if (conNode == null) continue;
                String direction = conn.getOverride(STRINGS[61]);
                ElementKind.parse(direction);
                // The new connection node is placed right after its source node.
                from.insertAfter(conNode);
            }
            catch (Exception e) {
                Log.logException(e);
            }
        }
    }

    // Returns the trimmed text after the first ']' that follows a '['
    private String stripBracketPrefix(String combinationNode) {
        try {
            // Example: for "[a] Title " the '[' is at 0 and the ']' at 2, giving "Title". With no
            // '[', indexOf from -1 searches from the start; with no ']', firstClose is -1 and the
            // whole string comes back trimmed.
            int firstOpen = combinationNode.indexOf(91);
            int firstClose = combinationNode.indexOf(93, firstOpen);
            return combinationNode.substring(firstClose + 1).trim();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Each row gives a class name and an encoded name. The Node2 found for the pair goes into
     * nameToClass, and the node found for the decoded name goes into tableToClass. A SQLException
     * escapes and aborts load().
     */
    private void loadEntities() throws SQLException {
        RowReader colRead = DbMetadata.forTable(STRINGS[22]);
        if (!this.bridge.tableExists(colRead)) {
            return;
        }
        ResultSet rs = colRead.select(this.bridge);
        while (rs.next()) {
            Node2 data;
            String className = colRead.getString(rs, STRINGS[23]);
            String encName = colRead.getString(rs, STRINGS[13]);
            // When no entity is found, both messages are logged and the class name is left out of
            // nameToClass; the row still goes on to the tableToClass lookup.
            if (this.findEntity(className, encName) == null) {
                Log.logPair(STRINGS[1], (Object)className);
            }
            if ((data = this.findEntity(className, encName)) == null) {
                Log.logPair(STRINGS[31], (Object)className);
            }
            if (data != null) {
                this.nameToClass.put(className, data);
            }
            String pName = StringCipher.decodeString(encName);
            Node2 ci = Registry.findNode(pName);
            if (ci == null) continue;
            this.tableToClass.put(className, ci);
        }
    }

    /**
     * Searches the main node tree, then the LOG category, then the PHYS category; the first match
     * wins and null means none of the three has it.
     */
    private Node2 findEntity(String className, String encName) {
        Node2 data = Registry.getNodeTree().findNode(className, encName);
        if (data != null) {
            return data;
        }
        data = Registry.get(Category2.LOG).findNode(className, encName);
        if (data != null) {
            return data;
        }
        data = Registry.get(Category2.PHYS).findNode(className, encName);
        return data;
    }

    /**
     * Needs nameToClass filled. A binding is created only when both the attribute and the class
     * resolve, but the id-to-class-name entry is kept even when they don't.
     */
    private void loadFieldBindings() throws SQLException {
        RowReader attrSel = DbMetadata.forTable(STRINGS[58]);
        if (!this.bridge.tableExists(attrSel)) {
            return;
        }
        ResultSet rs = attrSel.select(this.bridge);
        while (rs.next()) {
            int id = attrSel.getInt(rs, STRINGS[59]);
            String className = attrSel.getString(rs, STRINGS[23]);
            this.groupIdToClassName.put(id, className);
            String infoName = attrSel.getString(rs, STRINGS[16]);
            GroupNode attrName = this.model.getNodeRegistry().findNode(infoName);
            if (attrName == null) continue;
            this.groupIdToTarget.put(id, attrName);
            Node2 target = this.nameToClass.get(className);
            if (target == null) {
                Log.logPair(STRINGS[19], (Object)className);
            }
            if (target == null) continue;
            this.connIdToTarget.put(id, new CacheWriter(this, attrName, target));
        }
    }

    /**
     * Binds an attribute to a TagElement that getOrCreate finds or makes from the value text and
     * class name. The row id is read only after both resolve, and a read failure is logged instead
     * of thrown.
     */
    private void loadKeyBindings() {
        RowReader attrCols = DbMetadata.forTable(STRINGS[39]);
        if (!this.bridge.tableExists(attrCols)) {
            return;
        }
        try {
            ResultSet rs = attrCols.select(this.bridge);
            while (rs.next()) {
                GroupNode attribute = this.model.getNodeRegistry().findNode(attrCols.getString(rs, STRINGS[16]));
                if (attribute == null) continue;
                String valText = attrCols.getString(rs, STRINGS[68]);
                String className = attrCols.getString(rs, STRINGS[23]);
                TagElement shortcutAction = TagElement.getOrCreate(valText, className);
                if (shortcutAction == null) continue;
                int id = attrCols.getInt(rs, STRINGS[59]);
                this.connIdToTarget.put(id, new CacheWriter(this, attribute, shortcutAction));
            }
        }
        catch (SQLException e) {
            Log.logException(e);
        }
    }

    /**
     * Binds an attribute to a file item inside a folder. A missing file is reported through
     * AppLogger.logSource; a missing folder or attribute is skipped silently.
     */
    private void loadColumnBindings() throws SQLException {
        RowReader rRead = DbMetadata.forTable(STRINGS[35]);
        if (!this.bridge.tableExists(rRead)) {
            return;
        }
        ResultSet rs = rRead.select(this.bridge);
        while (rs.next()) {
            String folderName = rRead.getString(rs, STRINGS[14]);
            Report folder = this.model.findResource(folderName);
            if (folder == null) continue;
            String fileName = rRead.getString(rs, STRINGS[70]);
            CatalogItem r = folder.getItem(fileName);
            if (r == null) {
                AppLogger.logSource(folder, fileName);
                continue;
            }
            String infoName = rRead.getString(rs, STRINGS[45]);
            GroupNode attribute = this.model.getNodeRegistry().findNode(infoName);
            if (attribute == null) continue;
            int id = rRead.getInt(rs, STRINGS[59]);
            this.connIdToTarget.put(id, new CacheWriter(this, attribute, r));
        }
    }

    /**
     * Stores a parsed type for a record on the binding named by the row id. Rows with a null
     * reference are dropped, and rows whose binding is absent are logged with their id.
     */
    private void loadFieldTypes() throws SQLException {
        RowReader displayRead = DbMetadata.forTable(STRINGS[41]);
        if (!this.bridge.tableExists(displayRead)) {
            return;
        }
        ResultSet displayRs = displayRead.select(this.bridge);
        while (displayRs.next()) {
            String refId = displayRead.getString(displayRs, STRINGS[55]);
            Record recordId = SchemaLoader.resolveRef(this.model, refId);
            if (recordId == null) continue;
            String typ = displayRead.getString(displayRs, STRINGS[72]);
            Verdict fieldType = Verdict.parse(typ);
            int fieldId = displayRead.getInt(displayRs, STRINGS[59]);
            CacheWriter group = this.connIdToTarget.get(fieldId);
            if (group == null) {
                Log.logPair(STRINGS[0], (Object)fieldId);
            }
            if (group == null) continue;
            group.store(recordId, fieldType);
        }
    }

    /**
     * The target column takes one of two paths. If it parses as a group id whose class name maps
     * to a tableToClass node, a class link is added and the row ends there. Otherwise the row
     * falls through to findBindingTarget. Example: "12" with class "X" known in tableToClass links
     * straight to that node; "abc" fails to parse, is logged, and resolves through the node tree.
     */
    private void loadRelationLinks() throws SQLException {
        RowReader rRead = DbMetadata.forTable(STRINGS[21]);
        if (!this.bridge.tableExists(rRead)) {
            return;
        }
        Counter linkSet = this.model.getLinks();
        ResultSet rs = rRead.select(this.bridge);
        while (rs.next()) {
            String srcRefId = rRead.getString(rs, STRINGS[55]);
            Record srcIdentity = SchemaLoader.resolveRef(this.model, srcRefId);
            if (srcIdentity == null) continue;
            String tgtVal = rRead.getString(rs, STRINGS[62]);
            try {
                int tgtIntId = Integer.parseInt(tgtVal);
                // A numeric id with no recorded class gives null here, and HashMap.get(null) also
                // gives null, so the row falls through without a log line.
                String className = this.groupIdToClassName.get(tgtIntId);
                Node2 data = this.tableToClass.get(className);
                if (data != null) {
                    GroupNode attribute = this.groupIdToTarget.get(tgtIntId);
                    linkSet.addClassLink(attribute, srcIdentity, data);
                    continue;
                }
            }
            catch (Exception e) {
                Log.logPair(STRINGS[71], (Object)tgtVal);
            }
            TreeNode3 tgtCI = this.findBindingTarget(tgtVal);
            if (tgtCI == null) continue;
            // The link attribute comes from this row's own binding, not from the target's.
            int id = rRead.getInt(rs, STRINGS[59]);
            CacheWriter binding = this.connIdToTarget.get(id);
            if (binding == null) continue;
            // The target's header and body can each add a link. A failure here opens an error
            // dialog and the loop carries on.
            try {
                Node2 tgt = tgtCI.getHeader();
                TreeNode4 attr = tgtCI.getBody();
                if (tgt != null) {
                    linkSet.addClassLink(binding.registry, srcIdentity, tgt);
                }
                if (attr != null) {
                    linkSet.addNodeLink(binding.registry, srcIdentity, attr);
                }
            }
            catch (Exception e) {
                MessageDialogs.showError(STRINGS[34], e);
            }
        }
    }

    /**
     * A numeric value returns the source of the binding with that id. A non-numeric value, or an
     * id with no binding (the null dereference is caught), returns the node-tree node that
     * getOrCreateNode finds or makes for the raw text. Example: "7" with no binding 7 resolves to
     * the node named "7".
     */
    private TreeNode3 findBindingTarget(String tgtVal) {
        try {
            int tgtIntId = Integer.parseInt(tgtVal);
            CacheWriter tgtBinding = this.connIdToTarget.get(tgtIntId);
            return tgtBinding.source;
        }
        catch (Exception e) {
            return Registry.getNodeTree().getOrCreateNode(tgtVal);
        }
    }

    /**
     * Sets visibility on each bound slot from the row's flags. Entity sources use their field
     * entry; catalog items use their method entry and are skipped when it is absent. Bindings to
     * other source types, such as TagElement, are ignored.
     */
    private void applyFlags() {
        RowReader displayRead = DbMetadata.forTable(STRINGS[10]);
        if (!this.bridge.tableExists(displayRead)) {
            return;
        }
        try {
            ResultSet displayRs = displayRead.select(this.bridge);
            while (displayRs.next()) {
                boolean display = displayRead.getBoolean(displayRs, STRINGS[48]);
                displayRead.getBoolean(displayRs, STRINGS[27]);
                boolean showChanges = displayRead.getBoolean(displayRs, STRINGS[28]);
                int fieldId = displayRead.getInt(displayRs, STRINGS[59]);
                CacheWriter group = this.connIdToTarget.get(fieldId);
                if (group == null) continue;
                if (group.source instanceof Node2) {
                    Node2 clazz = (Node2)group.source;
                    BranchSlot cod = group.registry.getFieldEntry(clazz);
                    // The display flag is applied through the attribute's policy, while
                    // showChanges goes onto the slot itself.
                    clazz.applyTo(group.registry.getPolicy(), group.registry, display);
                    cod.setShown(showChanges);
                    continue;
                }
                if (!(group.source instanceof CatalogItem)) continue;
                CatalogItem r = (CatalogItem)group.source;
                SiteSlot gfd = group.registry.getMethodEntry(r);
                if (gfd == null) continue;
                r.applyTo(group.registry.getPolicy(), group.registry, display);
                gfd.setShown(showChanges);
            }
        }
        catch (SQLException e) {
            Log.logException(e);
        }
    }

    /**
     * Adds a named selection from the edit history to the slot of the bound entity or catalog
     * item; unknown selections, unknown ids and other source types are skipped.
     */
    private void applyLinks() {
        RowReader displayRead = DbMetadata.forTable(STRINGS[50]);
        if (!this.bridge.tableExists(displayRead)) {
            return;
        }
        try {
            ResultSet displayRs = displayRead.select(this.bridge);
            while (displayRs.next()) {
                String selectionId = displayRead.getString(displayRs, STRINGS[65]);
                Tag selection = this.model.getEditHistory().getByName(selectionId);
                if (selection == null) continue;
                int fieldId = displayRead.getInt(displayRs, STRINGS[59]);
                CacheWriter group = this.connIdToTarget.get(fieldId);
                if (group == null) continue;
                if (group.source instanceof Node2) {
                    Node2 clazz = (Node2)group.source;
                    BranchSlot cod = group.registry.getFieldEntry(clazz);
                    cod.getSelections().add(selection);
                    continue;
                }
                if (!(group.source instanceof CatalogItem)) continue;
                CatalogItem r = (CatalogItem)group.source;
                SiteSlot gfd = group.registry.getMethodEntry(r);
                if (gfd != null) {
                    gfd.getSelections().add(selection);
                }
            }
        }
        catch (SQLException e) {
            Log.logException(e);
        }
    }

    /**
     * Sends each value row to the slot that matches its binding's source type; applyRow then reads
     * the rest of the same row.
     */
    private void applyFieldValues() {
        RowReader valRead = DbMetadata.forTable(STRINGS[12]);
        if (!this.bridge.tableExists(valRead)) {
            return;
        }
        try {
            ResultSet valRs = valRead.select(this.bridge);
            while (valRs.next()) {
                int fieldId = valRead.getInt(valRs, STRINGS[59]);
                CacheWriter group = this.connIdToTarget.get(fieldId);
                if (group == null) continue;
                if (group.source instanceof Node2) {
                    this.applyEntityField((Node2)group.source, group, valRs, valRead);
                    continue;
                }
                if (!(group.source instanceof CatalogItem)) continue;
                this.applyColumnField((CatalogItem)group.source, group, valRs, valRead);
            }
        }
        catch (SQLException e) {
            Log.logException(e);
        }
    }

    private void applyEntityField(Node2 clazz, CacheWriter group, ResultSet valRs, RowReader valRead) throws SQLException {
        BranchSlot data = group.registry.getFieldEntry(clazz);
        this.applyRow(valRs, valRead, data);
    }

    /**
     * A catalog item with no method entry for this attribute gets nothing.
     */
    private void applyColumnField(CatalogItem r, CacheWriter group, ResultSet valRs, RowReader valRead) throws SQLException {
        SiteSlot gfd = group.registry.getMethodEntry(r);
        if (gfd == null) {
            return;
        }
        this.applyRow(valRs, valRead, gfd);
    }

    /**
     * The type column, compared case-insensitively, selects one of three actions: set an allowed
     * flag, mark or unmark the slot, or add a named selection. Any other type is logged with its
     * name.
     */
    private void applyRow(ResultSet valRs, RowReader valRead, AttributeValue gfd) throws SQLException {
        GroupNode attrName;
        String valType = valRead.getString(valRs, STRINGS[11]);
        String valVal = valRead.getString(valRs, STRINGS[40]);
        if (valType.equalsIgnoreCase(STRINGS[44])) {
            attrName = gfd.getGroup();
            // A special attribute is logged but still receives the value.
            if (attrName.isSpecial()) {
                Log.logPair(STRINGS[3], (Object)attrName.getName());
            }
            // A value whose second-to-last character is ':' names a layer and a one-character
            // flag. Example: "Admin:y" sets the flag for layer "Admin" to true, and nothing
            // happens if that layer is unknown. Values of two characters or fewer, such as ":y",
            // take the else branch and are parsed whole.
            if (valVal.length() > 2 && valVal.charAt(valVal.length() - 2) == ':') {
                String applyTo = valVal.substring(0, valVal.length() - 2);
                Layer varDef = this.model.getMenuBuilder().findByName(applyTo);
                if (varDef != null) {
                    varDef.stateFor(attrName).setAllowed(gfd.getKey(), this.parseBoolean(valVal.substring(valVal.length() - 1), true));
                }
            } else {
                attrName.getPolicy().setAllowed(gfd.getKey(), this.parseBoolean(valVal, true));
            }
        } else if (valType.equalsIgnoreCase(STRINGS[24])) {
            // The default here is false, so an unrecognised value unmarks the slot.
            if (this.parseBoolean(valVal, false)) {
                gfd.mark();
            } else {
                gfd.unmark();
            }
        } else if (valType.equalsIgnoreCase(STRINGS[73])) {
            Tag customSel = this.model.getEditHistory().getByName(valVal);
            if (customSel != null) {
                gfd.getSelections().add(customSel);
            }
        } else {
            AppLogger.logTotal(STRINGS[57] + valType, new BatchStatement[0]);
        }
    }

    /**
     * Lowercases the text, then decides on its first character: t, y and 1 give true, and f, n and
     * 0 give false. Only then is the whole string compared with two table words, and anything else
     * returns def. An empty string checks the NUL character, matches no first-character test, and
     * reaches the comparisons. Example: "No" gives false.
     */
    private boolean parseBoolean(String s, boolean def) {
        s = s.toLowerCase();
        char c0 = s.isEmpty() ? '\0' : s.charAt(0);
        if (c0 == 't') {
            return true;
        }
        if (c0 == 'f') {
            return false;
        }
        if (c0 == 'y') {
            return true;
        }
        if (c0 == 'n') {
            return false;
        }
        if (c0 == '1') {
            return true;
        }
        if (c0 == '0') {
            return false;
        }
        if (s.equals(STRINGS[60])) {
            return true;
        }
        if (s.equals(STRINGS[4])) {
            return false;
        }
        return def;
    }

    /**
     * Reads two tables independently, each under its own try, so a failure in the first still lets
     * the second run. Both use selectAll, and rows with a null or empty query text are skipped.
     */
    private void loadQueryBindings() {
        FilterApplier hq = this.model.getQueries();
        RowReader qRead = DbMetadata.forTable(STRINGS[42]);
        if (this.bridge.tableExists(qRead)) {
            try {
                ResultSet qRs = qRead.selectAll(this.bridge);
                while (qRs.next()) {
                    String queryName = qRead.getString(qRs, STRINGS[69]);
                    if (queryName == null || queryName.isEmpty()) continue;
                    // This table's binding id comes from a different column than the id column the
                    // other passes use.
                    int fieldId = qRead.getInt(qRs, STRINGS[26]);
                    CacheWriter group = this.connIdToTarget.get(fieldId);
                    if (group == null) continue;
                    // The query name is wrapped in a KeyRowSet bound to the model and handed to
                    // the binding's attribute and source.
                    this.applyQuery(hq, group, new KeyRowSet(this.model, queryName));
                }
            }
            catch (SQLException e) {
                Log.logException(e);
            }
        }
        RowReader fjRead = DbMetadata.forTable(STRINGS[18]);
        if (this.bridge.tableExists(fjRead)) {
            try {
                ResultSet qRs = fjRead.selectAll(this.bridge);
                while (qRs.next()) {
                    String queryString = fjRead.getString(qRs, STRINGS[36]);
                    if (queryString == null || queryString.isEmpty()) continue;
                    int fieldId = fjRead.getInt(qRs, STRINGS[59]);
                    CacheWriter group = this.connIdToTarget.get(fieldId);
                    if (group == null) continue;
                    String refId = fjRead.getString(qRs, STRINGS[2]);
                    // A null reference drops the row; an empty one still applies the query with
                    // Record.NONE.
                    Record rid = SchemaLoader.resolveRef(this.model, refId);
                    if (rid == null) continue;
                    this.applyNamedQuery(hq, group, rid, queryString);
                }
            }
            catch (SQLException e) {
                Log.logException(e);
            }
        }
    }

    /**
     * Binds the key row set under the binding's attribute and source.
     */
    private void applyQuery(FilterApplier hq, CacheWriter group, KeyRowSet keyIdList) {
        hq.bindKeys(group.registry, group.source, keyIdList);
    }

    /**
     * Stores the record and query text as a description under the binding's attribute and source.
     */
    private void applyNamedQuery(FilterApplier hq, CacheWriter group, Record alternatingList, String query) {
        hq.setDescription(group.registry, group.source, alternatingList, query);
    }

    /**
     * Builds named groups. Rows with a folder are scoped to that folder and link a catalog item
     * named by the type column. Rows without a folder are global and tag the class that
     * nameToClass holds for that type. Rows with a null or empty name or type are skipped.
     */
    private void loadGroups() {
        ItemCatalog registry = this.model.getNamedSelections();
        RowReader groupsRead = DbMetadata.forTable(STRINGS[54]);
        if (!this.bridge.tableExists(groupsRead)) {
            return;
        }
        try {
            ResultSet groupsRs = groupsRead.selectAll(this.bridge);
            while (groupsRs.next()) {
                String folderName = groupsRead.getString(groupsRs, STRINGS[14]);
                String groupName = groupsRead.getString(groupsRs, STRINGS[15]);
                if (groupName == null) continue;
                if (groupName.isEmpty()) continue;
                String groupType = groupsRead.getString(groupsRs, STRINGS[23]);
                if (groupType == null) continue;
                if (groupType.isEmpty()) continue;
                if (folderName != null && !folderName.isEmpty()) {
                    Report folder = this.model.findResource(folderName);
                    if (folder == null) continue;
                    ProjectItem so = registry.findItem(folder, groupName);
                    // The group is created and registered before its item is looked up, so a row
                    // whose item is missing still leaves an empty group behind.
                    if (so == null) {
                        so = new ProjectItem(groupName, this.model);
                        registry.addItem(folder, so);
                    }
                    CatalogItem selection = folder.getItem(groupType);
                    if (selection == null) continue;
                    so.addLink(selection);
                    continue;
                }
                // Here the type column is treated as a class name, so it resolves only for
                // entities that loadEntities recorded.
                ProjectItem so = registry.findItem(groupName);
                if (so == null) {
                    so = new ProjectItem(groupName, this.model);
                    registry.addItem(so);
                }
                Node2 cl = this.nameToClass.get(groupType);
                if (cl == null) continue;
                so.addTag(cl);
            }
        }
        catch (SQLException e) {
            Log.logException(e);
        }
    }

    /**
     * Gives code outside the instance access to the context this loader was built with.
     */
    static AppContext getModel(SchemaLoader loader) {
        return loader.model;
    }
}
