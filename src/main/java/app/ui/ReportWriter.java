/*
 * Writes a structured report from an AppContext and a QueryRequest into a ReportWriter2 sink. The
 * report has three parts: a summary of groups with their item trees, a detail block for each
 * selected asset, and tables of values per rule or per column. writeSummary, writeEntries and
 * writeSections choose a path from the request's flags. The filtered paths first run a recursive
 * collect pass that puts matching items and their enclosing groups into one Set<Object>, then a
 * write pass that emits only members of that set. Edition.isEditionTwo() decides between the rule
 * list and the column list each time it is asked, so a table's header and its rows line up only if
 * that answer stays the same while the table is written.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportWriter {

    /**
     * Sink for all output; every method drives it through begin/end calls in a fixed order, so
     * reordering those calls changes the report's structure.
     */
    private final ReportWriter2 output;
    private final AppContext model;
    /**
     * Request that supplies the flags (flagged, enabled, hasFilter), the selected assets, the
     * profile nodes and both column lists.
     */
    private final QueryRequest options;
    /**
     * Used only to build the headings of the two link sections.
     */
    private final ReportSection context;
    /**
     * Style for header cells and number cells in the tables.
     */
    private final Style defaultStyle = Style.DEFAULT;
    /**
     * Columns from options.getGroups(); used wherever Edition.isEditionTwo() is false.
     */
    private final List<Column> attributes;
    /**
     * Rules from options.getRules(); used wherever Edition.isEditionTwo() is true.
     */
    private final List<Mode2> groups;
    /**
     * Headings and format strings, indexed directly by the write methods; filled once by the
     * static initializer below.
     */
    private static final String[] stringTable;

    static {
        // The table is packed into two XOR-encoded blocks; every entry after the
        // first one of a block is preceded by a character holding its length.
        String[] table = new String[27];
        // Slot for the next entry; it is shared by both blocks, so the second block's entries
        // follow the first block's.
        int count = 0;
        for (int block = 0; block < 2; block++) {
            String data = block == 0 ? "" : "";
            // Each block has its own seed, which is combined with the cycling key below to form
            // the mask for each character.
            int seed = block == 0 ? 80 : 7;
            int dataLength = data.length();
            // The first entry of a block always has length 5; each later length is read from the
            // character just before that entry.
            int chunkLength = 5;
            int pos = 0;
            while (true) {
                if (data.isEmpty()) break;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int k = 0;
                do {
                    int key;
                    // The key is chosen by the character's position within its entry, cycling
                    // through seven values and restarting at zero for every entry.
                    switch (k % 7) {
                        case 0:
                            key = 72;
                            break;
                        case 1:
                            key = 80;
                            break;
                        case 2:
                            key = 105;
                            break;
                        case 3:
                            key = 58;
                            break;
                        case 4:
                            key = 4;
                            break;
                        case 5:
                            key = 97;
                            break;
                        default:
                            key = 103;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (seed ^ key));
                    k++;
                } while (k < chars.length);
                // Interning makes equal decoded strings share one instance.
                table[count++] = new String(chars).intern();
                pos += chunkLength;
                // Stops the block once the entry just read reaches its end; otherwise the next
                // character gives the length of the following entry and is skipped.
                if (pos >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(pos);
                pos++;
            }
        }
        stringTable = table;
    }

    ReportWriter(ReportWriter2 output, AppContext model, QueryRequest options, ReportSection context) {
        this.output = output;
        this.model = model;
        this.options = options;
        this.context = context;
        // The names cross over as they stand: attributes comes from getGroups and groups from
        // getRules.
        this.attributes = options.getGroups();
        this.groups = options.getRules();
    }

    /**
     * Writes the level-1 heading, then, unless the request is flagged, either lists every group
     * (enabled) or lists groups per profile node; when flagged, only the heading is written.
     */
    void writeSummary() {
        output.beginItem(1, Messages.styled(ReportWriter.stringTable[13], TextStyle.Sentence));
        if (!options.flagged) {
            if (options.enabled) {
                writeGroups();
                return;
            }

            writeNodes();
        }
    }

    /**
     * Writes one detail block per selected asset, in the order options.getAssets() returns them.
     */
    void writeEntries() {
        output.beginItem(1, Messages.styled(ReportWriter.stringTable[9], TextStyle.Sentence));

        for (Item2 entry : options.getAssets()) {
            writeEntry(entry);
        }
    }

    /**
     * Emits, in order: title, type labels, definition, optional tags, metadata and comment, links
     * in both directions, and finally the values table; the link sections are omitted in read-only
     * mode.
     */
    private void writeEntry(Item2 node) {
        output.beginItem(2, node.toString());
        output.endBlock();

        output.setLevel(1);

        boolean requiresEdition;
        // Walks the registry's sorted entries rather than the node's own flags, so labels appear
        // in registry order.
        for (ClassNode role : Registry.getTypeRegistry().getSortedEntries()) {
            if (node.hasFlag(role)) {
                output.addText(role.getLabel());
            }
        }

        output.endLine();
        output.beginBlock();

        output.endItem(3, Messages.styled(ReportWriter.stringTable[21], TextStyle.Sentence));

        output.setLevel(1);
        output.addText(node.getDefinition().toString());
        output.endLine();

        // Tags are written only when Edition.isSupported() holds at the time each entry is
        // written.
        requiresEdition = Edition.isSupported();

        if (requiresEdition) {
            writeTags(node);
        }

        writeDetails(node);
        // Both link sections scan the whole page registry, so skipping them in read-only mode also
        // skips that scan.
        if (!model.getModeState().isReadOnly()) {
            writeLinks(node);
            writeBackLinks(node);
        }

        writeValues(node);
    }

    /**
     * Writes the section heading, then either one pass over all profiles (enabled) or one set of
     * tables per profile node.
     */
    void writeSections() {
        output.beginItem(2, Messages.plain(ReportWriter.stringTable[10]));
        if (options.enabled) {
            writeFiltered();
            return;
        }

        writeByNode();
    }

    private void writeGroups() {
        ItemRegistry registry = model.getPageRegistry();
        // A null set means no filtering: every group and every tree node is written; with
        // hasFilter, only what collectMatches records with no profile restriction is written.
        Set<Object> allowed = options.hasFilter ? new HashSet<>() : null;
        if (allowed != null) {
            collectMatches(allowed, registry.getGroups(), null);
        }

        for (NamedEntry ref : registry.getGroups()) {
            if (allowed != null && !allowed.contains(ref)) {
                continue;
            }

            output.endItem(2, String.format(ReportWriter.stringTable[5], Messages.styled(ReportWriter.stringTable[7], TextStyle.Sentence), ref));
            String note = ref.getNote();
            // The note is optional; a null or empty note writes nothing.
            if (note != null && note.length() > 0) {
                ReportHelper.writeLines(output, 1.0, note);
            }

            // endBlock and beginBlock bracket the item trees of each group; the pair must stay
            // matched.
            output.endBlock();

            for (Item2 child : ref.getItems()) {
                writeTree(1, child, allowed);
            }

            output.beginBlock();
        }
    }

    /**
     * Unlike writeGroups, this always filters, and it uses a fresh match set per profile so
     * matches for one profile never leak into another's listing.
     */
    private void writeNodes() {
        ItemRegistry all = model.getPageRegistry();
        for (GroupNode profile : options.getNodes()) {
            Set<Object> matches = new HashSet<>();
            collectMatches(matches, all.getGroups(), profile);
            output.beginItem(2, String.format(ReportWriter.stringTable[14], Messages.styled(ReportWriter.stringTable[18], TextStyle.Sentence), profile));

            for (NamedEntry ref : all.getGroups()) {
                if (!matches.contains(ref)) {
                    continue;
                }

                output.endItem(2, String.format(ReportWriter.stringTable[5], Messages.styled(ReportWriter.stringTable[25], TextStyle.Sentence), ref));
                String note = ref.getNote();
                if (note != null && note.length() > 0) {
                    ReportHelper.writeLines(output, 1.0, note);
                }

                output.endBlock();

                for (Item2 child : ref.getItems()) {
                    writeTree(1, child, matches);
                }

                output.beginBlock();
            }
        }
    }

    /**
     * Adds a group when any of its items matches; matchesEntry adds the items to the same set,
     * which is why it holds both NamedEntry and Item2 objects.
     */
    private void collectMatches(Set<Object> results, List<NamedEntry> groups, GroupNode profile) {
        for (NamedEntry ref : groups) {
            for (Item2 entry : ref.getItems()) {
                if (matchesEntry(results, entry, profile)) {
                    results.add(ref);
                }
            }
        }
    }

    /**
     * Returns whether the node is in the set after visiting it. A leaf is added when profile is
     * null or its definition is the same instance as profile, and it is also a selected asset. An
     * inner node is added when any child matched. Every child is visited, with no early exit, so
     * all matching leaves are recorded. Example: item A with children B (an asset) and C (not an
     * asset) puts B and A in the set, and A's group then follows; writeTree later prints A and B
     * but not C.
     */
    private boolean matchesEntry(Set<Object> results, Item2 node, GroupNode profile) {
        if (node.hasChildren()) {
            for (Item2 child : node.getChildren()) {
                if (matchesEntry(results, child, profile)) {
                    results.add(node);
                }
            }

            return results.contains(node);
        }

        if (profile == null || node.getDefinition() == profile) {
            if (options.getAssets().contains(node)) {
                results.add(node);
            }
        }

        return results.contains(node);
    }

    private void writeTree(int depth, Item2 node, Set<Object> allowed) {
        // A node outside the set hides its whole subtree, because the recursion below is never
        // reached.
        if (allowed != null && !allowed.contains(node)) {
            return;
        }

        StringBuilder line = new StringBuilder();
        int d = 0;
        // Indents with one labelFor(4) per level: top items get one, their children two, and so
        // on.
        while (d < depth) {
            line.append(output.labelFor(4));
            d++;
        }

        line.append(node.getDisplayText());
        output.addText(line.toString());

        for (Item2 child : node.getChildren()) {
            writeTree(depth + 1, child, allowed);
        }
    }

    /**
     * Collects across every group with no profile restriction; if nothing qualifies, nothing is
     * written after the heading.
     */
    private void writeFiltered() {
        ItemRegistry all = model.getPageRegistry();
        Set<Object> include = new HashSet<>();

        for (NamedEntry ref : all.getGroups()) {
            collectSection(ref, include, null);
        }

        if (include.size() == 0) {
            return;
        }

        for (NamedEntry ref : all.getGroups()) {
            if (include.contains(ref)) {
                writeSection(ref, include);
            }
        }
    }

    /**
     * The guard repeats the callers' check, so a group that is not in the set produces no table
     * even if this is called directly.
     */
    private void writeSection(NamedEntry ref, Set<Object> include) {
        if (!include.contains(ref)) {
            return;
        }

        NoteList notes = new NoteList();
        output.endItem(3, String.format(ReportWriter.stringTable[5], Messages.plain(ReportWriter.stringTable[7]), ref));
        // One leading column for the item name plus one per rule or column; for example, three
        // rules give a four-column table.
        int columnCount = 1 + (Edition.isEditionTwo() ? groups.size() : attributes.size());
        output.beginGroup(columnCount);
        output.endTable();
        // The header row's first cell labels the name column; the cells after it follow the same
        // list and order that writeMember uses for each row.
        output.beginLink(Messages.plain(ReportWriter.stringTable[0]));

        boolean isEdition2 = Edition.isEditionTwo();
        if (isEdition2) {
            for (Mode2 rule : groups) {
                output.writeStyled(defaultStyle, rule.getName());
            }
        } else {
            for (Column column : attributes) {
                output.writeStyled(defaultStyle, column.getLabel());
            }
        }

        output.endGroup();

        // Cells add their footnotes to notes while rows are written; the list is emitted only
        // after the table is closed.
        for (Item2 entry : ref.getItems()) {
            writeMember(notes, entry, include);
        }

        output.beginTable();
        ReportHelper.writeList(output, notes);
    }

    /**
     * Only leaves get a row; an inner node produces no row of its own and only recurses, so
     * nesting is flattened into the table.
     */
    private void writeMember(NoteList notes, Item2 node, Set<Object> include) {
        if (!include.contains(node)) {
            return;
        }

        List<Item2> children = node.getChildren();
        // A null child list is treated the same as an empty one.
        boolean empty = children == null || children.size() == 0;
        if (empty) {
            output.endTable();
            output.endLink(node.toString());

            boolean isEdition2 = Edition.isEditionTwo();
            if (isEdition2) {
                for (Mode2 rule : groups) {
                    output.appendNode(buildGroupCell(notes, node, rule));
                }
            } else {
                for (Column column : attributes) {
                    output.appendNode(buildAttributeCell(notes, node, column));
                }
            }

            output.endGroup();
            return;
        }

        for (Item2 child : children) {
            writeMember(notes, child, include);
        }
    }

    private void writeByNode() {
        ItemRegistry registry = model.getPageRegistry();
        for (GroupNode profile : options.getNodes()) {
            // The profile heading is written before collecting, so a profile with no qualifying
            // leaves still shows its heading.
            output.endItem(2, String.format(ReportWriter.stringTable[5], Messages.plain(ReportWriter.stringTable[15]), profile));
            Set<Object> include = new HashSet<>();

            for (NamedEntry group : registry.getGroups()) {
                collectSection(group, include, profile);
            }

            if (include.size() == 0) {
                continue;
            }

            for (NamedEntry ref : registry.getGroups()) {
                if (!include.contains(ref)) {
                    continue;
                }

                writeSection(ref, include);
            }
        }
    }

    /**
     * Adds the group when any of its items qualifies through collectEntry.
     */
    private void collectSection(NamedEntry ref, Set<Object> include, GroupNode profile) {
        for (Item2 entry : ref.getItems()) {
            if (collectEntry(entry, include, profile)) {
                include.add(ref);
            }
        }
    }

    /**
     * A leaf qualifies when the profile matches (or is null), it is a selected asset, and at least
     * one rule or column has a positive value. Example: in edition two, a value that is not
     * positive for rule 1 and positive for rule 2 still includes the leaf. An inner node qualifies
     * when any child does; every child is visited.
     */
    private boolean collectEntry(Item2 node, Set<Object> include, GroupNode profile) {
        List<Item2> children = node.getChildren();
        if (children == null || children.size() == 0) {
            boolean blocked = profile != null && node.getDefinition() != profile;
            if (blocked || !options.getAssets().contains(node)) {
                // A leaf that is filtered out still reports true if it is already in the set.
                return include.contains(node);
            }

            boolean matched = Edition.isEditionTwo();
            if (matched) {
                for (Mode2 rule : groups) {
                    matched = Extension.hasPositiveValue(node.getValueFor(rule));
                    // The loop does not stop at the first match; adding the same leaf again leaves
                    // the set unchanged.
                    if (matched) {
                        include.add(node);
                    }
                }

                return include.contains(node);
            }

            for (Column column : attributes) {
                matched = Extension.hasPositiveValue(node.getStyle(column));
                if (matched) {
                    include.add(node);
                }
            }

            return include.contains(node);
        }

        for (Item2 child : children) {
            if (collectEntry(child, include, profile)) {
                include.add(node);
            }
        }

        return include.contains(node);
    }

    /**
     * Fills the sink's current node with the rule's effective value, or with the labelFor(1)
     * placeholder when the node has no value for that rule. Footnote text is the description,
     * followed by the summary of each modifier that appears in the visible items and is not in
     * ModuleRegistry, joined by the sink's current text. Example: a description plus two such
     * modifiers gives three parts and two separators, stored as one note whose index is written as
     * a marker.
     */
    private RichText buildGroupCell(NoteList notes, Item2 node, Mode2 layout) {
        RichText text = output.currentNode();
        Extension assignment = node.getValueOrNull(layout);
        if (assignment == null) {
            text.write(output.labelFor(1));
            return text;
        }

        text.write(assignment.getEffectiveValue().toString());
        StringBuilder summary = new StringBuilder();

        String comment = assignment.getDescription();
        if (comment != null && comment.length() > 0) {
            summary.append(comment);
        }

        Set<ModuleItem> modules = assignment.getModifiers();
        if (modules.size() > 0) {
            // Walking the visible items instead of the modifier set makes the summaries follow
            // registry order.
            for (ModuleItem module : ModuleRegistry.getVisibleItems()) {
                boolean tagged = modules.contains(module);
                if (tagged && !ModuleRegistry.contains(module)) {
                    if (summary.length() > 0) {
                        summary.append(output.currentText());
                    }

                    summary.append(module.getSummary());
                }
            }
        }

        if (summary.length() > 0) {
            // The index returned by notes.add is what the marker format receives, which ties the
            // marker in the cell to the footnote list written after the table.
            int index = notes.add(summary.toString());
            text.writeStyled(String.format(ReportWriter.stringTable[4], index), Style2.DEFAULT);
        }

        return text;
    }

    /**
     * Same steps as buildGroupCell, but the value comes from the column's style, and the marker
     * uses its own format entry.
     */
    private RichText buildAttributeCell(NoteList notes, Item2 node, Column column) {
        RichText text = output.currentNode();
        Extension assignment = node.getStyle(column);
        if (assignment == null) {
            text.write(output.labelFor(1));
            return text;
        }

        text.write(assignment.getEffectiveValue().toString());
        StringBuilder summary = new StringBuilder();

        String comment = assignment.getDescription();
        if (comment != null && comment.length() > 0) {
            summary.append(comment);
        }

        Set<ModuleItem> modules = assignment.getModifiers();
        if (modules.size() > 0) {
            for (ModuleItem module : ModuleRegistry.getVisibleItems()) {
                boolean tagged = modules.contains(module);
                if (tagged && !ModuleRegistry.contains(module)) {
                    if (summary.length() > 0) {
                        summary.append(output.currentText());
                    }

                    summary.append(module.getSummary());
                }
            }
        }

        if (summary.length() > 0) {
            int index = notes.add(summary.toString());
            text.writeStyled(String.format(ReportWriter.stringTable[22], index), Style2.DEFAULT);
        }

        return text;
    }

    /**
     * Writes a two-column name/value table only when metadata has entries, then always goes on to
     * the comment section.
     */
    private void writeDetails(Item2 node) {
        NameValueList metaRecord = node.getMetadata();
        if (metaRecord != null && metaRecord.size() > 0) {
            output.endItem(3, Messages.styled(ReportWriter.stringTable[6], TextStyle.Sentence));
            output.beginGroup(2);
            for (LabelRecord tag : metaRecord.getEntries()) {
                String name = tag.getAlias();
                String value = tag.getComment();

                // Entries without a value are left out of the table
                boolean empty = value == null || value.length() == 0;
                if (empty) {
                    continue;
                }

                output.endTable();
                output.beginLink(name);
                output.endLink(value);
                output.endGroup();
            }

            output.beginTable();
        }

        writeDoc(node);
    }

    /**
     * The comment section appears only for a non-empty comment; the attribute map follows only
     * outside edition two, and only when the property key is present in PropertyMap.
     */
    private void writeDoc(Item2 node) {
        String comment = node.getComment();
        if (comment != null && comment.length() > 0) {
            output.endItem(3, Messages.styled(ReportWriter.stringTable[12], TextStyle.Sentence));
            ReportHelper.writeLines(output, 1.0, comment);
        }

        boolean advanced = Edition.isEditionTwo();
        if (advanced) {
            return;
        }

        advanced = PropertyMap.contains(ReportWriter.stringTable[17]);
        if (!advanced) {
            return;
        }

        ListenerRegistry attrs = node.getAttributes();
        Map<String, Object> values = attrs.lookup(ReportWriter.stringTable[20]);
        ReportBase.writeMap(output, ReportWriter.stringTable[20], values);
    }

    /**
     * Writes the tag section only when the link set is non-empty, one label per tag.
     */
    private void writeTags(Item2 node) {
        ItemSet ann = node.getLinkSet();
        if (ann.size() > 0) {
            output.endItem(3, Messages.styled(ReportWriter.stringTable[19], TextStyle.Sentence));
            output.setLevel(1);

            for (Tag tag : ann) {
                output.addText(tag.getLabel());
            }

            output.endLine();
        }
    }

    /**
     * The size check uses the node's outgoing links, but the listed items come from asking each
     * unlocked item in the registry for its link to this node. A row shows the item's name,
     * formatted together with the link's description when that description is not empty, followed
     * by the link's note as paragraphs.
     */
    private void writeLinks(Item2 node) {
        if (node.getOutgoingLinks().size() <= 0) {
            return;
        }

        output.endItem(3, context.label(ReportWriter.stringTable[16]));
        output.endBlock();
        output.setLevel(1);

        ItemRegistry pageRegistry = model.getPageRegistry();
        Iterator itemCursor = pageRegistry.getAllItems().iterator();
        while (itemCursor.hasNext()) {
            Item2 other = (Item2) itemCursor.next();

            boolean skipNodes = other.isLocked();
            if (skipNodes) {
                continue;
            }

            NodeRef ref = other.findLink(node);
            if (ref == null) {
                continue;
            }

            String text = ref.describe();
            if (text.length() > 0) {
                output.addText(String.format(ReportWriter.stringTable[2], other.toString(), text));
            } else {
                output.addText(other.toString());
            }

            String note = ref.getNote();
            ReportHelper.writeParagraphs(output, note);
        }

        output.endLine();
        output.beginBlock();
    }

    /**
     * Mirrors writeLinks, but checks the incoming links and asks this node for its link to each
     * unlocked item.
     */
    private void writeBackLinks(Item2 node) {
        if (node.getIncomingLinks().size() <= 0) {
            return;
        }

        output.endItem(3, context.label(ReportWriter.stringTable[26]));
        output.endBlock();
        output.setLevel(1);

        ItemRegistry pageRegistry = model.getPageRegistry();
        Iterator itemCursor = pageRegistry.getAllItems().iterator();
        while (itemCursor.hasNext()) {
            Item2 other = (Item2) itemCursor.next();

            boolean skipNodes = other.isLocked();
            if (skipNodes) {
                continue;
            }

            NodeRef ref = node.findLink(other);
            if (ref == null) {
                continue;
            }

            String text = ref.describe();
            if (text.length() > 0) {
                output.addText(String.format(ReportWriter.stringTable[11], other.toString(), text));
            } else {
                output.addText(other.toString());
            }

            String note = ref.getNote();
            ReportHelper.writeParagraphs(output, note);
        }

        output.endLine();
        output.beginBlock();
    }

    /**
     * Three-column table: name, value cell with footnote marker, and number; only the first header
     * label depends on the edition.
     */
    private void writeValues(Item2 node) {
        NoteList notes = new NoteList();

        output.endItem(3, Messages.styled(ReportWriter.stringTable[23], TextStyle.Sentence));
        output.beginGroup(3);
        output.endTable();

        boolean advanced = Edition.isEditionTwo();
        if (advanced) {
            output.beginLink(Messages.plain(ReportWriter.stringTable[1]));
        } else {
            output.beginLink(Messages.plain(ReportWriter.stringTable[24]));
        }

        output.beginLink(Messages.plain(ReportWriter.stringTable[3]));
        output.beginLink(Messages.raw(ReportWriter.stringTable[8]));
        output.endGroup();

        boolean scanning = Edition.isEditionTwo();
        if (scanning) {
            for (Mode2 rule : groups) {
                NumberValue value = node.getNumberFor(rule);

                // Rules with a null or empty number get no row.
                scanning = NumberValue.isNullOrEmpty(value);
                if (scanning) {
                    continue;
                }

                output.endTable();
                output.endLink(rule.getName());

                output.appendNode(buildGroupCell(notes, node, rule));
                output.writeStyled(defaultStyle, value.toString());
                output.endGroup();
            }

            // The edition-two branch closes its table and writes its footnotes here, then returns,
            // so the column loop below never runs in edition two.
            output.beginTable();
            ReportHelper.writeList(output, notes);
            return;
        }

        // Same row steps as above, using columns, their full names and buildAttributeCell.
        for (Column column : attributes) {
            NumberValue value = node.getStyleValue(column);

            scanning = NumberValue.isNullOrEmpty(value);
            if (scanning) {
                continue;
            }

            output.endTable();
            output.endLink(column.getFullName());

            output.appendNode(buildAttributeCell(notes, node, column));
            output.writeStyled(defaultStyle, value.toString());
            output.endGroup();
        }

        output.beginTable();
        ReportHelper.writeList(output, notes);
    }
}
