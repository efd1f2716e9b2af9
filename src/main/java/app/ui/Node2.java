/*
 * Holds one tree node's names, display texts, flags and per-profile item sets, and links it to a
 * parent and an ordered child list. Parent links are set by addChild, insertChild and removeChild,
 * so the tree stays consistent only when children change through them. Several queries recurse
 * over the whole subtree: copyOf, collectFlags, usesNist, usesPilar, update and resolve.
 * Per-profile values live in a map keyed by GroupNode; setting or removing one marks the node
 * modified until refresh or reset clears the mark.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * A node of the block tree (see {@link NodeTree}): named, with children, per-profile
 * properties and the presentation values the tree views show.
 */
public class Node2 extends TreeNode3 implements Comparable<Node2> {

    /**
     * This counter is shared by every Node2 and advances once per construction.
     */
    private static int nextIndex;
    /**
     * Indices therefore increase in creation order. resolveIndex folds them into a smaller range.
     */
    private final int index = nextIndex++;

    /**
     * The first name is the primary one that getName, getKey and getIdentifier return.
     */
    private final List<String> names;
    private String displayName;
    private String description;
    private String summary;
    private String help;
    private String label;
    private String tooltip;

    private Node2 parent;
    /**
     * Not final, because setChildren replaces the whole list.
     */
    private List<Node2> children = new ArrayList<Node2>();
    private final List<LazyReference> references = new ArrayList<LazyReference>();
    private final List<TreeNode4> bodies = new ArrayList<TreeNode4>();
    private final List<TreeNode4> listeners = new ArrayList<TreeNode4>();
    private final Set<GroupNode> groups = new HashSet<GroupNode>();
    /**
     * Item sets per profile. getProperty returns null for a profile with no entry, while tagsFor
     * creates one.
     */
    private final Map<GroupNode, ItemSet> properties = new HashMap<GroupNode, ItemSet>();
    private final List<String> tags = new ArrayList<String>();
    private final List<Entry> entries = new ArrayList<Entry>();

    private NodeType type;
    private AttributeSet attributes;
    private NodeSettings settings;
    private AttributeSet reference;
    /**
     * Drives the icon chosen by getIcon.
     */
    private IconSize importance = IconSize.IMPORTANT;
    private Style3 style;
    private Criterion extra;
    private ItemInfo info;
    private Alignment2 alignment;
    private FlagSet origin;
    private Match target;
    private BufferPool definition;
    private Double score;

    private int level;
    /**
     * A depth limit, not the distance from the root; getDepth computes that distance from the
     * parent chain.
     */
    private int depth;
    private int count;
    private int priority;
    private int weight;
    private int flags;
    private int kind;

    private boolean required;
    private boolean hidden;
    private boolean inline;
    /**
     * Nodes start enabled, unlike the other flags, which start false.
     */
    private boolean enabled = true;
    private boolean open;
    private boolean modified;
    private boolean locked;
    private boolean ignored;
    private boolean readOnly;
    private boolean collapsed;
    private boolean nist;
    private boolean pilar;
    private boolean placeholder;
    private boolean excluded;
    private boolean internal;

    private final Set<ClassNode> classNodes = new HashSet<ClassNode>();
    private final Set<Asset> assets = new HashSet<Asset>();
    private final Set<Column> columns = new HashSet<Column>();

    public Node2(String name) {
        // A null name gives a node with no names, whose getName is null.
        this(name == null ? Collections.<String>emptyList() : Collections.singletonList(name));
    }

    public Node2(List<String> names) {
        // The names are copied into a new list, so later changes to the caller's list do not reach
        // the node.
        this.names = names == null ? new ArrayList<String>() : new ArrayList<String>(names);
    }

    /** A detached copy of the node and its subtree: names, texts, type and presentation; no parent, groups or bodies. */
    public static Node2 copyOf(Node2 source) {
        // A null source gives null. Children are copied recursively and attached through addChild,
        // so each copied child's parent is its copy. The attribute and style objects are shared,
        // not duplicated. Properties, references, listeners, entries, count, score and the flags
        // other than required, hidden, inline and enabled are not carried over.
        if (source == null)
            return null;
        Node2 copy = new Node2(source.names);
        copy.displayName = source.displayName;
        copy.description = source.description;
        copy.summary = source.summary;
        copy.help = source.help;
        copy.label = source.label;
        copy.tooltip = source.tooltip;
        copy.type = source.type;
        copy.attributes = source.attributes;
        copy.settings = source.settings;
        copy.importance = source.importance;
        copy.style = source.style;
        copy.alignment = source.alignment;
        copy.level = source.level;
        copy.depth = source.depth;
        copy.priority = source.priority;
        copy.weight = source.weight;
        copy.flags = source.flags;
        copy.kind = source.kind;
        copy.required = source.required;
        copy.hidden = source.hidden;
        copy.inline = source.inline;
        copy.enabled = source.enabled;
        copy.tags.addAll(source.tags);
        for (Node2 child : source.children)
            copy.addChild(copyOf(child));
        return copy;
    }

    /** The names an element of the tree file is known by (comma or space separated). */
    public static List<String> readNames(XmlNode xml) {
        String value = xml.getAttribute("name", (String) null);
        // A missing name attribute yields an empty list.
        if (value == null)
            return new ArrayList<String>();
        return StringSplitter.splitOnCommaOrSpace(value);
    }

    public String getName() {
        return names.isEmpty() ? null : names.get(0);
    }

    public String getKey() {
        return getName();
    }

    /** The node's name in the encoded form an import finds the node back by. */
    public String getSuffix() {
        // A node without a name gives "".
        return getName() == null ? "" : StringCipher.encodeString(getName());
    }

    public List<String> getNames() {
        return names;
    }

    public void writeTo(XmlStreamWriter out, String tag) {
        // With a null tag, nothing is written; otherwise the primary name goes out as that
        // attribute.
        if (tag != null)
            out.attribute(tag, getName());
    }

    public void write(XmlStreamWriter out, String tag) {
        writeTo(out, tag);
    }

    public void addListener(TreeNode4 listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    /** Reads this node and its children from the tree file. */
    public void load(NodeTree tree, Node2 root, XmlNode xml, ConfigStore c) {
        // Only the parent link is set here; the root's child list is not changed.
        if (root != null)
            setParent(root);
        readFrom(xml, c);
    }

    void readFrom(XmlNode xml, ConfigStore c) {
        String text = xml.getText();
        // Only non-blank element text replaces the display name, and it is trimmed first. Blank
        // text keeps the current one.
        if (text != null && !text.trim().isEmpty())
            setDisplayName(text.trim());
    }

    public int getFlags() {
        return flags;
    }

    public boolean supports(int option) {
        // Every bit of option must be set: with flags 0b101, option 0b100 gives true and 0b110
        // gives false. Option 0 always gives true.
        return (flags & option) == option;
    }

    void collectFlags(FlagSet into) {
        // Unions the origin flags of this node and its whole subtree into the given set.
        if (origin != null)
            into.unionWith(origin);
        for (Node2 child : getChildren())
            child.collectFlags(into);
    }

    public boolean hasChildren() {
        return !getChildren().isEmpty();
    }

    public List<Node2> getChildren() {
        return children;
    }

    public List<Node2> getChildList() {
        return getChildren();
    }

    void setChildren(Node2[] newChildren) {
        // A fresh list is created, so a list obtained earlier from getChildren no longer reflects
        // the children.
        children = new ArrayList<Node2>();
        for (Node2 child : newChildren)
            addChild(child);
    }

    /** Gives a node without children of its own the given ones (used after loading). */
    void fillChildren(Node2[] defaults) {
        // Only a node with no children receives the defaults, and an empty default array changes
        // nothing.
        if (children.isEmpty() && defaults.length > 0)
            setChildren(defaults);
    }

    public Node2[] toArray() {
        return getChildren().toArray(new Node2[0]);
    }

    public void addChild(Node2 child) {
        if (child == null)
            return;
        children.add(child);
        child.setParent(this);
    }

    public void insertChild(int index, Node2 child) {
        if (child == null)
            return;
        // An out-of-range index appends instead of throwing. With two children, index 5 or -1 both
        // add at the end.
        if (index < 0 || index > children.size())
            children.add(child);
        else
            children.add(index, child);
        child.setParent(this);
    }

    public void removeChild(Node2 child) {
        // The parent link is cleared only when the child was really removed and still points here.
        if (children.remove(child) && child.getParent() == this)
            child.setParent(null);
    }

    public void removeChildByName(String childName) {
        for (int i = 0; i < children.size(); i++) {
            // Only the first child with that name is removed, and a null name removes nothing.
            if (childName != null && childName.equals(children.get(i).getName())) {
                removeChild(children.get(i));
                return;
            }
        }
    }

    public Node2 getParent() {
        return parent;
    }

    @Override
    public Node2 getParentNode() {
        return getParent();
    }

    public void setParent(Node2 parentNode) {
        this.parent = parentNode;
    }

    /** The node following this one among its parent's children, or null. */
    public Node2 getNextNode() {
        if (parent == null)
            return null;
        List<Node2> siblings = parent.getChildren();
        int at = siblings.indexOf(this);
        // The last child and a node not found among its parent's children both give null.
        return at >= 0 && at + 1 < siblings.size() ? siblings.get(at + 1) : null;
    }

    public int getDepth() {
        // Counts the ancestors, so a root is at depth 0 and its children at depth 1.
        int d = 0;
        for (Node2 p = parent; p != null; p = p.getParent())
            d++;
        return d;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepthLimit() {
        return depth;
    }

    /** @return true when the node has a depth limit and the given level has reached it */
    public boolean isAtLimit(int level) {
        // With a limit of 3, level 3 or 4 is at the limit and level 2 is not. A limit of 0 never
        // is.
        return depth > 0 && level >= depth;
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public int getIndex() {
        return index;
    }

    public int resolveIndex(int count) {
        // With count 0 or less, the raw index is returned; otherwise index 7 with count 3 gives 1.
        return count <= 0 ? index : index % count;
    }

    public String getDisplayName() {
        // Falls back to the primary name and may still be null when the node has no names.
        return displayName != null ? displayName : getName();
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public String getTitle() {
        return getDisplayName();
    }

    public String getText() {
        return getDisplayName();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHelp() {
        return help;
    }

    public String getLabel() {
        // The label falls back to the display name, then to the primary name.
        return label != null ? label : getDisplayName();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTooltip() {
        // The tooltip falls back to the description, which may be null.
        return tooltip != null ? tooltip : getDescription();
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public Icon getIcon() {
        return Icons.getSizeIcon(getImportance());
    }

    public IconSize getImportance() {
        return importance;
    }

    public void setImportance(IconSize size) {
        this.importance = size;
    }

    @Override
    public Style3 getStyle() {
        // The style is created lazily from the current attributes. setStyle then makes attributes
        // refer to that same style object.
        if (style == null) {
            setStyle(new Style3(attributes));
        }
        return style;
    }

    public void setStyle(Style3 style) {
        this.style = style;
        this.attributes = style;
    }

    public AttributeSet getReference() {
        return reference;
    }

    public void setReference(AttributeSet sources) {
        this.reference = sources;
    }

    public ItemInfo getInfo() {
        return info;
    }

    public void setInfo(ItemInfo info) {
        this.info = info;
    }

    public Criterion getExtra() {
        return extra;
    }

    public void setExtra(Criterion criterion) {
        this.extra = criterion;
    }

    public Alignment2 getAlignment() {
        return alignment;
    }

    void setOrigin(FlagSet flags) {
        this.origin = flags;
    }

    public void setTarget(Match match) {
        this.target = match;
    }

    public BufferPool getDefinition() {
        return definition;
    }

    @Override
    public int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }

    public boolean isCounted() {
        // A count of zero or less means the node is not counted.
        return count > 0;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Double getScore() {
        return score;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /** Chosen first among its siblings: a positive priority. */
    public boolean isPreferred() {
        return priority > 0;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isOptional() {
        return !required;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public boolean isInline() {
        return inline;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDisabled() {
        return !isEnabled();
    }

    @Override
    public boolean isVisible() {
        return !hidden;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isIgnored() {
        return ignored;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public int getKind() {
        return kind;
    }

    public boolean isBranch() {
        return hasChildren();
    }

    public boolean isGroup() {
        return hasChildren();
    }

    /** A node that only stands for another one and is not kept in the tree file. */
    public boolean isRemovable() {
        // This needs all three: not required, no children and no references added through link.
        return !required && !hasChildren() && references.isEmpty();
    }

    /** Marked in the tree file (flags set on it). */
    public boolean isFlagged() {
        return flags != 0;
    }

    /** Part of the NIST catalogue. */
    public boolean isNist() {
        return nist;
    }

    public boolean usesNist() {
        // True if this node or any descendant is flagged; the search stops at the first hit.
        if (isNist())
            return true;
        for (Node2 child : getChildren())
            if (child.usesNist())
                return true;
        return false;
    }

    /** Part of the PILAR catalogue. */
    public boolean isPilar() {
        return pilar;
    }

    public boolean usesPilar() {
        if (isPilar())
            return true;
        for (Node2 child : getChildren())
            if (child.usesPilar())
                return true;
        return false;
    }

    /** Stands in for a node not defined yet. */
    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isInternal() {
        return internal;
    }

    /** Offered in the restricted edition: internal options are not. */
    public boolean isAllowedInRestrictedMode() {
        return !internal;
    }

    public Set<ClassNode> getClassNodes() {
        return classNodes;
    }

    public Set<Asset> getAssets() {
        return assets;
    }

    public Set<Column> getColumns() {
        return columns;
    }

    void link(LazyReference targetRef) {
        // References are kept once each, and any reference makes the node non-removable.
        if (!references.contains(targetRef))
            references.add(targetRef);
    }

    public void addBody(TreeNode4 body) {
        if (body != null && !bodies.contains(body))
            bodies.add(body);
    }

    void refresh() {
        // refresh clears only the modified mark. reset also drops every profile's item set and the
        // score.
        modified = false;
    }

    void reset() {
        properties.clear();
        score = null;
        modified = false;
    }

    public Node2 asNode() {
        return this;
    }

    public Node2 getDelegate() {
        return this;
    }

    public ItemSet getProperty(GroupNode root) {
        return properties.get(root);
    }

    public ItemSet tagsFor(GroupNode root) {
        // The created set is stored without marking the node modified, unlike setProperty.
        return properties.computeIfAbsent(root, r -> new ItemSet(r.owner));
    }

    public void setProperty(GroupNode root, ItemSet set) {
        // A null set removes the profile's entry. Either way, the node is marked modified even if
        // nothing changed.
        if (set == null)
            properties.remove(root);
        else
            properties.put(root, set);
        modified = true;
    }

    public void unset(GroupNode root) {
        // The node is marked modified only if an entry was actually removed.
        if (properties.remove(root) != null)
            modified = true;
    }

    public boolean isApplicable(GroupNode root) {
        // A null profile never applies. A node with no groups added applies to every profile;
        // otherwise only the added groups apply.
        return root != null && (groups.isEmpty() || groups.contains(root));
    }

    /** Makes the node's property for the profile follow its children's. */
    public void update(GroupNode root) {
        // Only passes the profile down to every descendant.
        for (Node2 child : getChildren())
            child.update(root);
    }

    public void apply(Applier app, GroupNode root, boolean required) {
        app.setAllowed(this, required);
    }

    public Measure resolve(GroupNode root, Record rec) {
        Measure best = null;
        // Every child is resolved, but the first non-null result in child order is kept. A leaf
        // returns null.
        for (Node2 child : getChildren()) {
            Measure r = child.resolve(root, rec);
            if (r != null && best == null)
                best = r;
        }
        return best;
    }

    public double measure(GroupNode root, Record rec) {
        ItemSet set = getProperty(root);
        // Counts the items of the profile's set, or 0.0 when the profile has none.
        return set == null ? 0.0 : set.size();
    }

    public double scale(double radius, Context ctx) {
        // Keeps the radius when there is no context or the context's asset is accepted; otherwise
        // -1.0 is returned.
        return ctx == null || accepts(ctx.getAsset()) ? radius : -1.0;
    }

    public boolean accepts(Asset asset) {
        return matchesFilter(asset);
    }

    boolean matchesFilter(Asset asset) {
        // With no origin set, or no asset given, everything is accepted.
        return origin == null || asset == null || origin.contains(asset);
    }

    public boolean matches(SelectionTracker2 tracker, Context ctx) {
        // True when this node or any of its children is selected in the tracker.
        return tracker.isSelected(this) || tracker.isAnyChildSelected(this);
    }

    @Override
    public int compareTo(Node2 other) {
        // Sorts case-insensitively by display name, with null names first and two nulls equal;
        // e.g. "alpha" sorts before "Beta".
        String a = getDisplayName();
        String b = other.getDisplayName();
        if (a == null)
            return b == null ? 0 : -1;
        return b == null ? 1 : a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        String text = getDisplayName();
        return text != null ? text : "";
    }

    // TreeNode3

    @Override
    public NodeType getType() {
        return type;
    }

    public TypeCode getCodeHolder() {
        // A new holder is built on each call around the current type.
        return new TypeCode(type);
    }

    @Override
    public void setType(NodeType type) {
        this.type = type;
    }

    @Override
    public void setAttributes(AttributeSet attributes) {
        // Any attribute set that is not already a Style3 is wrapped in one, so attributes and
        // style always refer to the same object. Null clears both, and the next getStyle builds a
        // new style.
        this.style = attributes == null || attributes instanceof Style3 ? (Style3) attributes : new Style3(attributes);
        this.attributes = this.style;
    }

    public AttributeSet getAttributes() {
        return attributes;
    }

    @Override
    public void applySettings(NodeSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setItems(GroupNode group, ItemSet items) {
        setProperty(group, items);
    }

    @Override
    public ItemSet getItems(GroupNode g) {
        return getProperty(g);
    }

    @Override
    public TreeNode4 getBody() {
        return null;
    }

    @Override
    public Node2 getHeader() {
        return this;
    }

    @Override
    public String getIdentifier() {
        return getName();
    }

    @Override
    public void applyTo(Applier applier, GroupNode group, boolean flag) {
        apply(applier, group, flag);
    }

    @Override
    public String getDisplayText() {
        return toString();
    }

    @Override
    public String getDetailText() {
        return getDescription();
    }

    @Override
    public void setDetail(XmlStreamWriter td, String name) {
        writeTo(td, name);
    }

    @Override
    public void addGroup(GroupNode g1) {
        groups.add(g1);
    }

    @Override
    public void removeGroup(GroupNode g) {
        groups.remove(g);
    }

    /** Records a settings entry that applies to this node. */
    @Override
    public void visit(Entry entry) {
        // Entries are recorded once each, in the order first visited.
        if (entry != null && !entries.contains(entry))
            entries.add(entry);
    }

    public Entry[] getAttributeEntries() {
        // Returns a new array, so changing it does not alter the recorded entries.
        return entries.toArray(new Entry[0]);
    }

    @Override
    public int convert(int value) {
        // Maps a value through resolveIndex, i.e. this node's creation index modulo the value when
        // it is positive.
        return resolveIndex(value);
    }
}
