/*
 * Writes a rule model held by an AppContext to XML through an XmlStreamWriter, and reads it back
 * from XmlNode trees. The write methods walk group nodes, records and rule nodes or catalog items.
 * They emit nested elements whose tag and attribute names come from the static STRINGS table, and
 * they skip unset verdicts and inactive groups. The read methods resolve each element's names
 * through the context's registries and drop entries whose group, record or node cannot be found.
 * They store results in the model and scope stores or fill a map the caller supplies. The flow and
 * mapping readers recurse into child elements, passing down the group and record found so far.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The RuleExporter writes and reads the rule, flow, edge and mapping tables as XML.
 */
class RuleExporter
{
    /**
     * Source of every registry, store and active-group check used by both reading and writing;
     * contextOf exposes it to package code.
     */
    private final AppContext context;
    /**
     * Tool definition names already logged by readMapping; Set.add returns false for a repeat, so
     * each name produces one INFO line for the lifetime of this exporter.
     */
    private final Set<String> loggedNames = new HashSet<String>();
    /**
     * Element and attribute names indexed by position and filled once in the static initializer;
     * every read and write method refers to names only through this table.
     */
    private static final String[] STRINGS;

    static {
        // Fixed capacity of 54, and the highest index used below is 53, so the two packed inputs
        // together must yield at most 54 chunks or unpack fails with an index error.
        String[] table = new String[54];
        // The first call returns how many entries it filled, so the second call appends after them
        // using its own seed.
        int count = unpack("", 14, table, 0);
        unpack("", 124, table, count);
        STRINGS = table;
    }

    /** Decodes the length-prefixed chunks of a packed string into the string table. */
    private static int unpack(String packed, int seed, String[] table, int count) {
        // Nothing to decode: the table is left as it is and the running count is returned
        // unchanged.
        if (packed.isEmpty()) return count;
        int length = packed.length();
        // The first chunk has a fixed length of three; each later chunk's length is read from the
        // character just before it.
        int chunk = 3;
        // Starts at -1 so that the increment at the top of the loop lands on index 0 for the first
        // chunk and, on later rounds, steps past the length character.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunk).toCharArray();
            int k = 0;
            do {
                // Each character is XORed with the seed combined with mask(k), which repeats every
                // seven positions; applying the same XOR a second time restores the input.
                chars[k] = (char) (chars[k] ^ (seed ^ mask(k)));
                k++;
            } while (k < chars.length);
            // Interned so that equal names share one instance.
            table[count++] = new String(chars).intern();
            pos += chunk;
            // Stops once the position reaches or passes the end; a length character pointing past
            // the end would make substring throw on the next round.
            if (pos >= length) {
                return count;
            }
            // The character is used as a number, so a char with code 5 makes the next chunk five
            // characters long.
            chunk = packed.charAt(pos);
        }
    }

    /**
     * Chooses one of seven fixed values by index modulo 7, so index 7 gets the same mask as index
     * 0.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 45;
            case 1:
                return 89;
            case 2:
                return 43;
            case 3:
                return 71;
            case 4:
                return 78;
            case 5:
                return 98;
            default:
                return 86;
        }
    }

    RuleExporter(AppContext c)
    {
        this.context = c;
    }

    /** Writes the verdict of every group node, record and rule node. */
    void writeNodes(XmlStreamWriter xml, boolean isMulti)
    {
        // Uses all nodes, not only the visible ones, so hidden groups are written too;
        // writeGroupedMappings uses the visible list instead.
        List<GroupNode> nodes = this.context.getAllNodes();
        ColumnSet cmdBinder = this.context.getCommandBinder();
        GrantTable modelStore = this.context.getModelStore();

        // The outer element is closed by name after the loops, even when an exception ended them
        // early.
        xml.startElement(STRINGS[44]);
        try {
            // Produces one element per pair of group node and record, with one child per rule node
            // that has a set verdict; a pair without any set verdict still yields an empty
            // element.
            for (GroupNode nx : nodes) {
                for (Record record : cmdBinder.getRecords()) {
                    xml.startElement(STRINGS[48]);
                    xml.attribute(STRINGS[16], nx.getDisplayName(isMulti));
                    xml.attribute("", record.getLabel(isMulti));
                    for (Node2 opt : Registry.getNodes()) {
                        // Internal rule nodes are never exported.
                        if (opt.isInternal()) {
                            continue;
                        }
                        Verdict value = modelStore.getGrant(nx, record, opt);
                        // Unset verdicts produce no child element.
                        if (Verdict.isUnset(value)) {
                            continue;
                        }
                        xml.startElement(STRINGS[48]);
                        // Lets the rule node write its own identifying attributes into the open
                        // element.
                        opt.write(xml, null);
                        xml.attribute("", value.asString());
                        xml.endElement();
                    }
                    xml.endElement();
                }
            }
        }
        catch (Exception e)
        {
            // An exception aborts the remaining loops and is reported in a dialog rather than
            // thrown to the caller.
            MessageDialogs.showError(STRINGS[51], e);
        }
        xml.endElement(STRINGS[44]);
    }

    /** Writes the mappings grouped by tool definition, group node and record. */
    void writeGroupedMappings(XmlStreamWriter xml, boolean isMulti,
                              Map<Mapping, Verdict> mappings)
    {
        List<GroupNode> groupNodes = this.context.getVisibleNodes();
        ColumnSet cmdBinder = this.context.getCommandBinder();
        // Distinct tool definitions that occur in the mappings; a HashSet, so each one is written
        // once, in no defined order.
        Set<Report> treeNodes = new HashSet<Report>();

        for (Mapping mapping : mappings.keySet()) {
            treeNodes.add(mapping.getItem().getRegistry());
        }

        xml.startElement(STRINGS[44]);

        try {
            for (Report treeNode : treeNodes) {
                // Each tool definition makes its own pass over every visible group and record,
                // scanning the whole map each time: 2 definitions, 3 groups, 4 records and 100
                // mappings give 2400 entry checks.
                writeTreeNode(xml, isMulti, mappings, treeNode, groupNodes, cmdBinder);
            }
        }
        catch (Exception e) {
            MessageDialogs.showError(STRINGS[13], e);
        }
        xml.endElement(STRINGS[44]);
    }

    private void writeTreeNode(XmlStreamWriter xml, boolean multiGroup, Map<Mapping, Verdict> mappings, Report treeNode,
                               List<GroupNode> groupNodes, ColumnSet cmdBinder)
    {
        for (GroupNode gn : groupNodes) {
            for (Record rec : cmdBinder.getRecords()) {
                // The none record and records excluded by the command binder get no element at
                // all.
                if (rec.isNoneRecord() || !cmdBinder.isIncluded(rec))
                    continue;

                // Opened for every remaining pair even when no mapping matches it, so empty
                // elements can appear.
                xml.startElement(STRINGS[48]);
                xml.attribute(STRINGS[3], treeNode.getName());
                xml.attribute(STRINGS[16], gn.getDisplayName(multiGroup));
                xml.attribute("", rec.getLabel(multiGroup));

                for (Map.Entry<Mapping, Verdict> entry : mappings.entrySet()) {
                    Mapping mapping = entry.getKey();
                    Report dtx = mapping.getItem().getRegistry();

                    // Compares by identity: a mapping counts only if it refers to these same tool
                    // definition and group node objects.
                    if (dtx != treeNode || mapping.getNode() != gn) {
                        continue;
                    }

                    if (mapping.getKind() != rec) {
                        continue;
                    }

                    if (mapping.getNode() != null && !groupNodes.contains(mapping.getNode())) {
                        continue;
                    }

                    Verdict value = entry.getValue();

                    if (!Verdict.isUnset(value)) {
                        // writeMapping also requires the group to be active, so a visible but
                        // inactive group yields an empty element.
                        writeMapping(xml, mapping, value, multiGroup);
                    }
                }

                xml.endElement();
            }
        }
    }

    /**
     * Writes a mapping row if its group node is active.
     */
    private void writeMapping(XmlStreamWriter xml, Mapping mapping, Verdict verdict, boolean isMulti) {
        GroupNode group = mapping.getNode();
        // A mapping without a group, or with an inactive one, is skipped silently.
        if (group == null || !this.context.isActive(group)) {
            return;
        }
        xml.startElement(STRINGS[48]);
        // The catalog item writes its own identifying attributes.
        mapping.getItem().writeTo(xml, null);
        xml.attribute("", verdict.asString());
        xml.endElement();
    }

    /** Reads a rule node reference; a plain reference is registered as a new node in the pool. */
    private Node2 readLinkTarget(NodeTree pool, XmlNode parent) {
        // With STRINGS[47] present, the node is found by canonical id when STRINGS[52] gives one,
        // or else looked up or created from STRINGS[34]; a missing or disabled node gives null.
        // The other branch always builds a fresh Node2 and registers it in the pool.
        if (parent.hasAttribute(STRINGS[47])) {
            String canonId = parent.getAttribute(STRINGS[52]);
            String value = parent.getAttributeOrDefault(STRINGS[34], null);
            Node2 opt;
            if (canonId != null) {
                // findNode receives both the STRINGS[34] value and the canonical id, and the value
                // may be null if that attribute is absent.
                opt = pool.findNode(value, canonId);
            }
            else {
                opt = pool.getOrCreateNode(value);
            }
            if (opt == null) return null;
            // Disabled nodes are treated like missing ones, so readFlow falls back to its own
            // lookups.
            if (opt.isDisabled()) return null;
            return opt;
        }
        else if (parent.hasAttribute("")) {
            String value = parent.getAttributeOrDefault("", null);
            Node2 opt = new Node2(value);
            pool.putNode(value, opt);
            return opt;
        }
        return null;
    }

    /** Reads a symbol-mapping target and resolves it against the tool definition. */
    private CatalogItem readSymbolTarget(XmlNode parent, Report tagSet) {
        // Without a tool definition no symbol can be resolved.
        if (tagSet == null) return null;
        // The attributes are tested in a fixed order and the first one present wins; each form
        // reads its name from its own attribute and sets the kind to Control, Question (twice) or
        // See.
        if (parent.hasAttribute(STRINGS[53])) {
            String t = parent.getAttributeOrDefault(STRINGS[6], null);
            CatalogItem symbol = createSymbol(tagSet, TagKind.Control, t);
            // A missing symbol is logged against the tool definition, and the null result makes
            // readMapping recurse into the children.
            if (symbol == null) AppLogger.logSource(tagSet, t);
            return symbol;
        }
        else if (parent.hasAttribute(STRINGS[23])) {
            String t = parent.getAttributeOrDefault(STRINGS[28], null);
            CatalogItem symbol = createSymbol(tagSet, TagKind.Question, t);
            if (symbol == null) AppLogger.logSource(tagSet, t);
            return symbol;
        }
        else if (parent.hasAttribute(STRINGS[41])) {
            String t = parent.getAttributeOrDefault(STRINGS[25], null);
            CatalogItem symbol = createSymbol(tagSet, TagKind.Question, t);
            if (symbol == null) AppLogger.logSource(tagSet, t);
            return symbol;
        }
        else if (parent.hasAttribute(STRINGS[0])) {
            String t = parent.getAttributeOrDefault(STRINGS[38], null);
            CatalogItem r = createSymbol(tagSet, TagKind.See, t);
            if (r==null) {
                AppLogger.logSource(tagSet, t);
            }
            return r;
        }
        return null;
    }

    /** Creates a symbol for the given name; cached tags also get the kind. */
    private CatalogItem createSymbol(Report tagSet, TagKind kind, String name) {
        // Only CachedTag definitions record a kind; for other Report types the kind argument has
        // no effect.
        CatalogItem symbol = tagSet.getOrCreateItem(name);
        if (tagSet instanceof CachedTag)
            symbol.setKind(kind);
        return symbol;
    }

    // --- Reading the file -------------------------------------------------------------------

    /** Reads the node section; unknown group nodes are skipped. */
    void readDocument(XmlNode nodeRoot) {
        // A missing section is a no-op, as in every read method here.
        if (nodeRoot == null) return;
        List<XmlNode> nodeParents = nodeRoot.getChildren(STRINGS[39]);
        for (XmlNode rule : nodeParents) {
            // The name defaults to STRINGS[10] when the attribute is absent; unknown groups are
            // skipped, not reported.
            String name = rule.getAttributeOrDefault(STRINGS[2], STRINGS[10]);
            GroupNode gh = this.context.getNodeRegistry().findNode(name);
            if (gh != null) {
                readNode(gh, rule);
            }
        }
    }

    private void readNode(GroupNode gh, XmlNode root) {
        List<XmlNode> rules = root.getChildren(STRINGS[32]);
        // Each child element names one record, and that record's entries follow inside it.
        for (XmlNode rule : rules) readLabels(gh, rule);
    }

    private void readLabels(GroupNode gh, XmlNode ruleRoot) {
        String name = ruleRoot.getAttributeOrDefault("", null);
        Record rec = resolveElement(name, null);
        // Entries under a blank or unknown record name are dropped, since resolveElement gets no
        // fallback record here.
        if (rec==null) return;
        List<XmlNode> rules = ruleRoot.getChildren(STRINGS[9]);
        for (XmlNode rule : rules) readEntry(gh, rec, rule);
    }

    private void readEntry(GroupNode gh, Record rec, XmlNode ruleRoot)
    {
        String name = ruleRoot.getAttributeOrDefault("", null);
        Verdict value = readValue(ruleRoot);

        // A missing name is reported as an error, while unknown or read-only rule nodes below are
        // skipped silently.
        if (name==null) {
            AppLogger.log(LogLevel.ERROR,Messages.get(STRINGS[11]));
            return;
        }
        Node2 opt = Registry.findNode(name);
        if (opt==null) return;
        if (opt.isReadOnly()) return;
        // Writes straight into the model store; unlike readFlows and readMappings, no caller map
        // is filled.
        this.context.getModelStore().setGrant(gh, rec, opt, value);
    }

    private Verdict readValue(XmlNode ruleRoot)
    {
        Verdict value = Verdict.ANY;   // Default if no value is specified

        // Fixed keywords map to UNK, NA or ANY; any other text is parsed as a number, so "0.5"
        // gives Verdict.of(0.5), and a failure is logged and leaves the ANY default.
        if (ruleRoot.hasAttribute("")) {
            String s = ruleRoot.getAttributeOrDefault("", null);
            if (s.equals("")) value = Verdict.UNK;
            else if (s.equals(STRINGS[22])) value = Verdict.NA;
            else if (s.equals(" ")) value = Verdict.ANY;
            else {
                try {
                    // Double.parseDouble also accepts exponents such as "1e-2" and the word "NaN",
                    // and these reach Verdict.of as numbers.
                    value = Verdict.of(Double.parseDouble(s));
                }
                catch (Exception exc) {
                    // The catch is broad, so a failure inside Verdict.of is logged the same way as
                    // unparsable text.
                    AppLogger.log(LogLevel.ERROR,Messages.format(STRINGS[27], s));
                }
            }
        }
        else if (ruleRoot.hasAttribute("")) {
            value = Verdict.parse(ruleRoot.getAttributeOrDefault("", value.asString()));
        }
        return value;
    }

    private Record resolveElement(String name, Record recFlt) {
        // A null or empty name falls back to recFlt, which lets nested flow and mapping elements
        // inherit their parent's record.
        if (name != null && !name.isEmpty()) return this.context.getCommandBinder().findRecord(name);
        return recFlt;
    }

    // --- Edges (implications) ----------------------------------------------------------------

    /** Writes the edge table: per edge key of an active group node the source and target nodes. */
    void writeEdges(XmlStreamWriter xml, boolean isMulti, Map<Edge, EdgeSet> edges) {
        // All nodes are allowed here, not only visible ones; writeSymbolEdges uses the visible
        // list.
        List<GroupNode> nodes = this.context.getAllNodes();
        ColumnSet cmdBinder = this.context.getCommandBinder();

        xml.startElement(STRINGS[1]);
        try {
            for (Map.Entry<Edge, EdgeSet> root : edges.entrySet()) {
                Edge key = root.getKey();
                // Keys whose group is outside the list, or whose level is excluded, are skipped;
                // keys without a group pass this test but are then dropped by writeEdge.
                if (key.getNode() != null && !nodes.contains(key.getNode())) continue;
                if (!cmdBinder.isIncluded(key.getLevel())) continue;
                // Each source-to-target pair of the edge set becomes its own element.
                for (Map.Entry<Node2, Node2> edge : root.getValue().getMap().entrySet()) {
                    writeEdge(xml, key, edge.getKey(), edge.getValue(), isMulti);
                }
            }
        }
        catch (Exception e) {
            MessageDialogs.showError(STRINGS[18], e);
        }
        xml.endElement(STRINGS[1]);
    }

    private void writeEdge(XmlStreamWriter xml, Edge key, Node2 sourceNode, Node2 targetNode, boolean isMulti) {
        GroupNode group = key.getNode();
        // Same activity rule as writeMapping: no group, or an inactive one, writes nothing.
        if (group==null || !this.context.isActive(group)) {
            return;
        }
        xml.startElement(STRINGS[31]);
        xml.attribute(STRINGS[16], group.getDisplayName(isMulti));
        xml.attribute("", key.getLevel().getLabel(isMulti));
        // Source and target write their attributes under different names, STRINGS[29] and
        // STRINGS[26], which is what tells the two apart in the output.
        sourceNode.write(xml,STRINGS[29]);
        targetNode.write(xml, STRINGS[26]);
        xml.endElement();
    }

    /** Writes the symbol edge table. Mirrors writeEdges but emits symbols
     * instead of rule nodes.
     */
    void writeSymbolEdges(XmlStreamWriter xml, boolean isMulti,
                          Map<Edge, KeyMap> edges) {
        List<GroupNode> nodes = this.context.getVisibleNodes();
        ColumnSet cmdBinder = this.context.getCommandBinder();

        xml.startElement(STRINGS[1]);
        try {
            for (Map.Entry<Edge, KeyMap> root : edges.entrySet()) {
                Edge key = root.getKey();
                if (key.getNode() != null && !nodes.contains(key.getNode())) continue;
                if (!cmdBinder.isIncluded(key.getLevel())) continue;
                for (Map.Entry<CatalogItem, CatalogItem> e :
                        root.getValue().getMap().entrySet()) {
                    writeSymbolEdge(xml, key, e.getKey(), e.getValue(), isMulti);
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(STRINGS[15], e);
        }
        xml.endElement(STRINGS[1]);
    }

    private void writeSymbolEdge(XmlStreamWriter xml, Edge key,
                                 CatalogItem source, CatalogItem target,
                                 boolean isMulti) {
        GroupNode group = key.getNode();
        if (group == null || !this.context.isActive(group)) {
            return;
        }
        xml.startElement(STRINGS[31]);
        xml.attribute(STRINGS[16], group.getDisplayName(isMulti));
        xml.attribute("", key.getLevel().getLabel(isMulti));
        // The source goes through applyStyle with STRINGS[17] and the target through writeTo with
        // STRINGS[26]; readLinks reads back only the STRINGS[26] side.
        source.applyStyle(xml, STRINGS[17]);
        target.writeTo(xml, STRINGS[26]);
        xml.endElement();
    }

    /** Parses a symbol reference: looks up the named tool definition and
     * returns its symbol, or null if either cannot be found.
     */
    private CatalogItem readSymbolRef(XmlNode parent, String severityAttr) {
        // The tool definition name comes from STRINGS[3], which readLinks requires to be present
        // before calling.
        String tagSetName = parent.getAttributeOrDefault(STRINGS[3], null);
        Report tagSet = this.context.findToolDefinition(tagSetName);
        if (tagSet==null) return null;
        String name = parent.getAttributeOrDefault(severityAttr, null);
        // An empty symbol name is treated as absent; the lookup uses getItem, not the
        // getOrCreateItem that createSymbol uses.
        if (name==null || name.length() == 0) return null;
        return tagSet.getItem(name);
    }
    
    // --- Flows -------
    
    /** Reads the flow table. */
    void readFlows(XmlNode dtRoot, Map<FlowKey, Verdict> items) {
        if (dtRoot == null) return;
        // Any child carrying one of the three listed names is read as a flow section.
        Iterator<XmlNode> flows = dtRoot.findChildren(new String[] {
                STRINGS[50], STRINGS[36], STRINGS[35] }).iterator();
        while (flows.hasNext()) {
            readFlowEntries(flows.next(), items);
        }
    }

    private void readFlowEntries(XmlNode flowRoot, Map<FlowKey, Verdict> items) {
        Iterator<XmlNode> flows = flowRoot.getChildren(STRINGS[48]).iterator();
        while (flows.hasNext()) {
            XmlNode flowRoot2 = flows.next();
            // Flow entries are the STRINGS[48] elements without STRINGS[3]; readMappingEntries
            // takes the ones that have it, so one section can hold both kinds.
            if (!flowRoot2.hasAttribute(STRINGS[3]))
                readFlow(flowRoot2, null, null, items);
        }
    }

    private void readFlow(XmlNode flowRoot, GroupNode group, Record rec, Map<FlowKey, Verdict> items) {
        // The record comes from this element or, when blank, from the enclosing element through
        // rec; an unresolvable record drops the element and all its children.
        String ruleName = flowRoot.getAttributeOrDefault("", null);
        Record rec2 = resolveElement(ruleName, rec);
        if (rec2==null) return;
        Verdict value = readValue(flowRoot);

        GroupNode childGn = null;
        // The group name comes from STRINGS[16] or, if that is absent, STRINGS[14]; an unknown
        // name leaves childGn null, so the inherited group is used.
        if (flowRoot.hasAttribute(STRINGS[16]) || flowRoot.hasAttribute(STRINGS[40])) {
            String nodeName = flowRoot.getAttributeOrDefault(STRINGS[16], null);
            if (nodeName == null) {
                nodeName = flowRoot.getAttributeOrDefault(STRINGS[14], null);
            }
            childGn = this.context.getNodeRegistry().findNode(nodeName);
        }
        if (childGn==null) childGn = group;

        // With no group on this element or any ancestor nothing can be keyed, and the children are
        // not visited.
        if (childGn==null) return;
        // readLinkTarget may register a new node in the shared node tree as a side effect.
        Node2 childRe = readLinkTarget(Registry.getNodeTree(), flowRoot);
        if (childRe==null) {
            // Second attempt: a plain lookup of the STRINGS[34] name in the registry.
            String fallbackName = flowRoot.getAttributeOrDefault(STRINGS[34], null);
            if (fallbackName!=null) {
                childRe = Registry.findNode(fallbackName);
            }
        }
        if (childRe!=null)
        {
            // A resolved node finishes the element, and its children are not read.
            items.put(new FlowKey(childGn, rec2, childRe), value);
            return;
        }
        // Last resort: an alias registered in the node tree under the STRINGS[34] name.
        String masterName = flowRoot.getAttribute(STRINGS[34]);
        Node2 oldNode = Registry.getNodeTree().getAlias(masterName);
        if (oldNode!=null) {
            items.put(new FlowKey(childGn, rec2, oldNode), value);
            return;
        }
        // Only when no node is found does the element act as a container, each STRINGS[19] child
        // being read with this group and record as defaults; an inner child naming only a node is
        // keyed with the outer group and record.
        List<XmlNode> rules = flowRoot.getChildren(STRINGS[19]);
        for (XmlNode rule : rules) readFlow(rule, childGn, rec2, items);
    }

    // --- Rules ---------------------------------

    /** Reads the rule section and hands every entry to a Flow. */
    void readRules(XmlNode rulesRoot) {
        if (rulesRoot == null) return;
        NodeTree pool = Registry.getNodeTree();
        // The helper is given this exporter, which contextOf lets package code use to reach the
        // context; flush runs once, after every entry is inserted.
        OrderedEntries rule = new OrderedEntries(this);
        Iterator<XmlNode> ruleElements = rulesRoot.getChildren(STRINGS[42]).iterator();
        while (ruleElements.hasNext()) {
            XmlNode nodeRoot = ruleElements.next();

            Iterator<XmlNode> entries = nodeRoot.getChildren(STRINGS[33]).iterator();
            while (entries.hasNext()) {
                XmlNode entry = entries.next();

                // Entries carrying STRINGS[12] are skipped entirely.
                if (entry.hasAttribute(STRINGS[12])) continue;

                Record rec = resolveElement(entry.getAttributeOrDefault("", null), null);
                if (rec==null) continue;

                GroupNode cgn = null;
                // When STRINGS[43] is present a group is required, read from STRINGS[16], and an
                // unknown one drops the entry; without STRINGS[43], cgn stays null.
                if (entry.hasAttribute(STRINGS[43])) {
                    String name = entry.getAttributeOrDefault(STRINGS[16], null);
                    cgn = this.context.getNodeRegistry().findNode(name);
                    if (cgn==null) continue;
                }

                String name2 = entry.getAttribute(STRINGS[21]);
                // The master node must exist under its own name, yet an alias under that name
                // takes precedence when there is one.
                Node2 masterRe = Registry.findNode(name2);
                if (masterRe==null) continue;
                Node2 oldNode = pool.getAlias(name2);

                if (oldNode!=null) masterRe=oldNode;
                rule.insertSorted(cgn,rec,masterRe);
            }
        }
        // Called once after both loops, so OrderedEntries receives the complete set.
        rule.flush();
    }

    // --- Mappings --------------------------------------------

    /** Reads the mappings table. */
    void readMappings(XmlNode dtRoot, Map<Mapping, Verdict> items) {
        if (dtRoot == null) return;
        // STRINGS[44] is also the outer element that writeNodes and writeGroupedMappings open, so
        // that section is read here.
        Iterator<XmlNode> flows = dtRoot.findChildren(new String[] {
                STRINGS[51], STRINGS[44], STRINGS[5] }).iterator();
        while (flows.hasNext()) {
            readMappingEntries(flows.next(), items);
        }
    }

    private void readMappingEntries(XmlNode nodeRoot, Map<Mapping, Verdict> items) {
        Iterator<XmlNode> flows = nodeRoot.getChildren(STRINGS[48]).iterator();
        while (flows.hasNext()) {
            XmlNode flowRoot2 = flows.next();
            // Only elements with a tool definition attribute start a mapping; the rest are flow
            // entries.
            if (flowRoot2.hasAttribute(STRINGS[3]))
                readMapping(flowRoot2, null, null, null, items);
        }
    }

    private void readMapping(XmlNode nodeRoot, Report tagSet, GroupNode gnx, Record elemx, Map<Mapping, Verdict> items) {
        // A named tool definition that resolves replaces the inherited tagSet, while a missing or
        // unknown name keeps the inherited one.
        String tagFile = nodeRoot.getAttributeOrDefault(STRINGS[3], null);
        Report tagFile2 = null;
        if (tagFile!=null) {
            tagFile2 = this.context.findToolDefinition(tagFile);
        }
        if (tagFile2 == null)
        {
            tagFile2 = tagSet;
        }
        else if (loggedNames.add(tagFile)) AppLogger.log(LogLevel.INFO, tagFile2.toString());
        // Top-level calls inherit no definition, so an unknown name ends the element here.
        if (tagFile2==null) return;

        // The result of resolveToolDefinition is what readSymbolTarget uses and what children
        // inherit.
        tagSet = this.context.resolveToolDefinition(tagFile2);

        String ruleName = nodeRoot.getAttributeOrDefault("", null);
        Record rec = resolveElement(ruleName, elemx);
        if (rec==null) return;
        Verdict value = readValue(nodeRoot);

        GroupNode childGn = null;
        // The group comes from STRINGS[16] or STRINGS[14], falling back to the inherited gnx.
        if (nodeRoot.hasAttribute(STRINGS[16]) || nodeRoot.hasAttribute(STRINGS[14])) {
            String nodeName = nodeRoot.getAttributeOrDefault(STRINGS[16], null);
            if (nodeName == null) {
                nodeName = nodeRoot.getAttributeOrDefault(STRINGS[14], null);
            }
            childGn = this.context.getNodeRegistry().findNode(nodeName);
        }
        if (childGn==null) childGn = gnx;

        if (childGn==null) return;

        // readSymbolTarget may create the symbol in the tool definition through getOrCreateItem.
        CatalogItem symbol = readSymbolTarget(nodeRoot, tagSet);
        if (symbol!=null)
        {
            // A resolved symbol records the mapping and stops; otherwise the STRINGS[48] children
            // are read with this element's definition, group and record as defaults.
            items.put(new Mapping(childGn, rec, symbol), value);
        }
        else {
            List<XmlNode> rules = nodeRoot.getChildren(STRINGS[48]);
            for (XmlNode rule : rules) readMapping(rule, tagSet, childGn, rec, items);
        }
        return;
    }

    // --- Symbol / Edge Section ----------------------------------------------------------------------

    /** Reads the symbol edge table; only entries with a tool definition reference are read. */
    void readLinks(XmlNode nodeRoot) {
        if (nodeRoot == null) return;
        // Targets go into the scope store returned by getCounter, not into a caller-supplied map.
        ScopedStateStore modelStore = this.context.getCounter();

        Iterator<XmlNode> childNodes = nodeRoot.getChildren(STRINGS[1]).iterator();
        while (childNodes.hasNext()) {
            Iterator<XmlNode> edges = childNodes.next().getChildren(STRINGS[31]).iterator();
            while (edges.hasNext()) {
                XmlNode xmlEdge = edges.next();
                boolean ixTarget = xmlEdge.hasAttribute(STRINGS[3]);
                // Edges without STRINGS[3] are skipped here.
                if (!ixTarget) continue;
                Record rec = resolveElement(xmlEdge.getAttributeOrDefault("", null), null);
                if (rec==null) continue;

                GroupNode gn = null;
                if (xmlEdge.hasAttribute(STRINGS[16])) {
                    final String name = xmlEdge.getAttributeOrDefault(STRINGS[16], null);
                    gn = this.context.getNodeRegistry().findNode(name);
                    // A named but unknown group drops the edge, while no group name leaves gn
                    // null, and putScope receives that null as it is.
                    if (gn==null) continue;
                }
                // Only the target written under STRINGS[26] is read back; the source is not used.
                CatalogItem symbol = readSymbolRef(xmlEdge, STRINGS[26]);
                if (symbol!=null) {
                    modelStore.putScope(gn,rec,symbol);
                }
            }
        }
    }

    /** Reads the model: layer assignments and cell verdicts per tree. */
    void readModel(XmlNode multi)
    {
        if (multi == null) return;
        // Each group element has its own try block, so a failure in one is logged and the next
        // still runs.
        for (XmlNode groupRoot : multi.getChildren(STRINGS[37]))
        {
            try {
                Category2 cat = Item.parseKind(groupRoot.getAttribute(STRINGS[7]));
                // An unparsable kind skips the whole group element.
                if (cat == null) continue;
                NodeTree ds = Registry.getNodeTree();
                if (ds == null) continue;

                for (XmlNode treeRoot : groupRoot.getChildren(STRINGS[45])) {
                        Item2 tree = this.context.getPageRegistry().findItem(treeRoot.getAttribute(STRINGS[8]));
                        if (tree==null) continue;
                        // Layer states and cell verdicts are both keyed to this settings node
                        // rather than to the tree item.
                        NamedNode tree0 = tree.getSettingsNode();

                        for (XmlNode applied : treeRoot.getChildren(STRINGS[30]))
                        {
                            Layer layer = this.context.getMenuBuilder().findByName(applied.getAttribute(STRINGS[24]));
                            if (layer==null) continue;

                            // Every node listed under the layer is marked not allowed in that
                            // layer's state for this tree.
                            Applier modify = layer.stateFor(tree0);
                            for (XmlNode node : applied.getChildren(STRINGS[49])) {
                                addLayerNode(ds, node,modify);
                            }
                        }

                        for (XmlNode appliedRule : treeRoot.getChildren(STRINGS[46])) {
                            Record elem = this.context.getCommandBinder().findRecord(appliedRule.getAttribute(STRINGS[24]));
                            if (elem==null) continue;
                            for (XmlNode node : appliedRule.getChildren("")) {
                                Verdict value = Verdict.parse(node.getAttribute(""));
                                // Cells whose value cannot be parsed are skipped instead of taking
                                // a default.
                                if (value==null) continue;
                                addCellVerdict(ds,node,tree0,elem, value);
                            }
                        }
                    }
            }
            catch (Exception e) {
                Log.logException(e);
            }
        }
    }

    private void addLayerNode(NodeTree ds, XmlNode node, Applier modify)
    {
        // Names go through getOrCreateNode, so a layer can list nodes not yet present in the tree.
        Node2 opt = ds.getOrCreateNode(node.getAttribute(STRINGS[4]));
        if (opt==null) return;
        modify.setAllowed(opt,false);
    }

    private void addCellVerdict(NodeTree ds, XmlNode node, NamedNode tree, Record mapTo, Verdict value)
    {
        Node2 opt = ds.getOrCreateNode(node.getAttribute(STRINGS[20]));
        if (opt==null) return;
        // The tree's settings node is passed as the group argument of setGrant.
        this.context.getModelStore().setGrant(tree, mapTo, opt, value);
    }

    static AppContext contextOf(RuleExporter exporter)
    {
        // Gives package code that holds an exporter, such as the OrderedEntries built in
        // readRules, access to its private context.
        return exporter.context;
    }
}
