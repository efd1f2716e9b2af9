package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Item {

    public static final List<Category2> defaultKinds;

    private static final String[] strings;
    public final AppContext workspace;
    public final Category2 kind;

    static {
        setContext(null);
        // Unpacks the string table from two packed, length-prefixed tables
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0007';
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + segmentLength));
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0005';
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
        defaultKinds = Arrays.asList(Category2.LOG, Category2.PHYS);
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 1;
                    break;
                case 4:
                    key = 126;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (41 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private List<PathNode> paths;

    public static Category2 parseKind(String s) {
        if (s == null || s.isEmpty())
            return null;
        if (s.equalsIgnoreCase(strings[23]))
            return Category2.LOG;
        if (s.equalsIgnoreCase(strings[2]))
            return Category2.PHYS;
        if (s.equalsIgnoreCase(strings[11]))
            return Category2.TEMPEST;
        if (s.length() > 1)
            return parseKind(s.substring(0, 1));
        return null;
    }

    public static String kindLabel(Category2 kind) {
        if (kind == Category2.PHYS)
            return Messages.getString(strings[25]);
        if (kind == Category2.TEMPEST)
            return Messages.getString(strings[13]);
        return Messages.getString(strings[4]);
    }

    private static int nextId = 1;
    private int id;
    private String name;
    private String description;
    private String notes = "";
    private final ItemSet properties;
    private final Set<MemberNode> tags = new HashSet<>();
    private final NodeTree2 schema;
    private String cachedLabel = null;

    public Item(Category2 kind, AppContext workspace, String name, String description) {
        this.id = nextId++;
        this.kind = kind;
        this.workspace = workspace;
        this.name = name;
        this.description = description;
        properties = new ItemSet(workspace);
        schema = new NodeTree2(Registry.getTypeRegistry());
    }

    public Category2 getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getLabel(boolean numbered) {
        if (numbered) {
            int number = workspace.getChannel(kind).getEntries()
                    .indexOf(this);
            if (kind == Category2.PHYS) {
                return strings[19] + number;
            } else if (kind == Category2.TEMPEST) {
                return strings[17] + number;
            } else {
                return strings[8] + number;
            }
        } else {
            return name;
        }
    }

    public void setName(String name) {
        if (null == name)
            return;
        if (this.name.equals(name))
            return;
        if (!isEditable())
            return;
        this.name = name;
        this.cachedLabel = null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (null != description && !this.description.equals(description)) {
            if (!isEditable())
                return;
            this.description = description;
            cachedLabel = null;
        }
    }

    @Override
    public String toString() {
        if (null == cachedLabel)
            cachedLabel = String.format(
                    strings[1],
                    this.name,
                    this.description);
        return cachedLabel;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        if (this.notes.equals(notes))
            return;
        if (!isEditable())
            return;
        if (null == notes) {
            notes = "";
        }
        this.notes = notes.trim();
    }

    public void setProperties(Set<Tag> properties) {
        if (null == properties)
            return;
        if (this.properties.getItems()
                .equals(properties))
            return;
        if (!isEditable())
            return;
        this.properties.clear();
        this.properties.addAll(properties);
    }

    public ItemSet getProperties() {
        return properties;
    }

    public boolean isEditable() {
        return AppContext.isEditAllowed(workspace);
    }

    void setSchema(NodeTree2 newSchema) {
        if (null == newSchema)
            return;
        if (schema.equals(newSchema))
            return;
        if (!isEditable())
            return;
        this.schema.clear();
        this.schema.addAll(newSchema);
        cachedLabel = null;
    }

    public Collection<Item2> getRelatedLinks() {
        List<Item2> result = new ArrayList<>();
        for (Item2 pl : workspace.getPageRegistry()
                .getAllItems())
            if (pl.getAuxSet(kind)
                    .contains(this))
                result.add(pl);
        return result;
    }

    public NodeTree2 getSchema() {
        return schema;
    }

    public Set<MemberNode> getTags() {
        return tags;
    }

    public List<PathNode> getPaths() {
        if (null != paths)
            return paths;
        paths = new ArrayList<>();
        for (ClassNode classNode : schema) {
            final PathNode base = PathNode.create(classNode, this);
            collectPaths(base, paths, workspace
                    .getChannelController(kind));
        }
        return paths;
    }

    /**
     * Collects all paths (chains of {@link PathNode}) starting from given
     * prefix by extending it over the given segments.
     *
     * <p>Obtains an opposite item through each segment and skips it if the
     * prefix already contains that item ({@link PathNode#isInChain(Item)}) or
     * the opposite item's schema conflicts with the prefix context.</p>
     *
     * <p>For every target matching the prefix step, child paths are created
     * and collected recursively from the opposite item.</p>
     *
     * @param prefix Partial chain to begin with.
     * @param result Accumulation list for found paths.
     * @param segments Segments to follow.
     */
    private void collectPaths(PathNode prefix, List<PathNode> result, SegmentLinkRegistry segments) {
        if (null == prefix)
            return;
        result.add(prefix);
        for (SegmentLink c : segments.getSegments()) {
            final Item opposite = c.opposite(this);
            if (null == opposite || prefix.isInChain(opposite) || opposite.getSchema()
                    .conflictsWith(prefix.getContext()))
                continue;
            final Collection<ValueHolder> targets = c.collectTargets(prefix);
            final ValueHolder prefixContextHead = prefix.getStepInfo();
            for (ValueHolder targetRef : targets) {
                if (null != prefixContextHead && prefixContextHead.getValue() != targetRef.getValue())
                    continue;
                for (PathNode newNode : PathNode.createChildren(prefix, c, targetRef, opposite))
                    opposite.collectPaths(newNode, result, segments);
            }
        }
    }

    public void clearPathCache() {
        paths = null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private static Messages[] context;

    public static void setContext(Messages[] ctx) {
        context = ctx;
    }

    public static Messages[] getContext() {
        return context;
    }

    public String buildSummary() {
        StringBuilder result = new StringBuilder("");
        boolean hasAny = false;
        for (ClassNode classNode : schema.getOwner()
                .getSortedEntries()) {
            hasAny = schema.getTree().includes(classNode);
            if (hasAny) {
                if (result.length() > 1)
                    result.append(strings[26]);
                result.append(classNode.getName());
            }
        }
        for (MemberNode tagNode : MemberIndex.getFlatList())
            if (tags.contains(tagNode)) {
                if (result.length() > 1)
                    result.append(strings[28]);
                result.append(tagNode.getName());
            }
        result.append('}');
        return result.toString();
    }

    public void writeTo(XmlStreamWriter out, boolean summary) {
        out.startElement(strings[20]);
        out.attribute(strings[22], getId());
        out.attribute(strings[3], kind);
        out.attribute("", getLabel(summary));
        if (!summary) {
            out.simpleElement(strings[5], getDescription());
            out.simpleElement(strings[9], getNotes());
        }
        this.properties.writeXml(out, summary);
        schema.writeEntries(out);
        for (MemberNode t : tags)
            out.simpleElement(strings[15], t.getName());
        for (Item2 a : workspace.getPageRegistry()
                .getAllItems()) {
            if (!a.isAliveFlag()) continue;
            if (a.isDisabled()) continue;
            if (!a.getAuxSet(kind)
                    .contains(this))
                continue;
            out.startElement("");
            out.attribute("", a.getLabel(summary));
            out.endElement();
        }
        out.endElement();
    }

    public void save(BatchStatement b) throws SQLException {
        b.setString(strings[12], String.format(
                strings[10],
                this.kind.name(),
                this.getName()));
        saveField(b, strings[7], getDescription());
        saveField(b, strings[18], getNotes());
        saveField(b, strings[6], String.valueOf(getId()));
        for (Tag a : properties)
            try {
                saveField(b, strings[24], a.getName());
            } catch (SQLException x) {
                throw wrapException(x);
            }
        for (ClassNode c : schema)
            try {
                saveField(b, strings[27], c.getName());
            } catch (SQLException x) {
                throw wrapException(x);
            }
        for (MemberNode t : tags)
            try {
                saveField(b, strings[14], t.getName());
            } catch (SQLException x) {
                throw wrapException(x);
            }
        for (Item2 a : workspace.getPageRegistry()
                .getAllItems()) {
            if (!a.isAliveFlag()) continue;
            if (a.isDisabled()) continue;
            try {
                if (a.getAuxSet(this.kind)
                        .contains(this))
                    saveField(b, strings[21], a.getName());
            } catch (SQLException x) {
                throw wrapException(x);
            }
        }
    }

    private static SQLException wrapException(SQLException x) {
        return x;
    }

    private void saveField(BatchStatement b, String key, String value) throws SQLException {
        if (null == value || value.isEmpty())
            return;
        b.setString(strings[14], key);
        b.setString(strings[16], value);
        b.addUpdateBatch();
    }

    public static void load(LayerList items, XmlNode node) {
        final AppContext workspace = items.getDocument();
        final Category2 kind = items.getMode();
        final String id = node.getAttribute("");
        String label = "";
        if (node.getChild(strings[7]) != null)
            label = node.getChild(strings[7])
                    .getText();
        Item item = items.findEntryByName(id);
        if (null == item) {
            item = new Item(kind, workspace, id, label);
            items.addEntry(item);
        }
        if (node.hasChild(strings[18]))
            item.setNotes(node.getChild(strings[18])
                    .getText());
        item.getSchema()
                .readEntries(id, node);
        for (XmlNode t : node.getChildren(strings[14])) {
            String tvalue = t.getText();
            MemberNode tn = MemberIndex.findByName(tvalue);
            if (null != tn)
                item.tags.add(tn);
        }
        item.getProperties()
                .readXml(node);
        XmlNode refsRoot = node.getChild(strings[0]);
        if (null == refsRoot)
            refsRoot = node;
        for (XmlNode r : refsRoot.getChildren("")) {
            String rvalue = r.getAttribute("");
            if (null == rvalue || rvalue.isEmpty())
                continue;
            Item2 linkNode = workspace.getPageRegistry().findItem(rvalue);
            if (null != linkNode)
                linkNode.addAux(item);
        }
    }
}
