/*
 * Abstract base for the items of a catalog tree: each item keeps a title registered in a Report
 * registry, a parent link and depth, display flags, optional sets of labels, attributes and
 * bindings, string options, and layout numbers (height and ratio) that are pushed down through the
 * children from getChildren(). Subclasses supply children, ratings (BaseRating), style and
 * rendering, and the base class combines them. findTarget probes children for a usable rating and
 * caches the pick in the owner's ScopedStateStore. setHeight and computeRatio recurse over the
 * subtree. A static counter stamps each instance with a creation serial used for ordering.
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

public abstract class CatalogItem extends TreeNode3 implements Comparable<CatalogItem> {
    private Match owner;
    private boolean locked;
    private Set<Config> labels;
    private Set<ClassNode> attributes;
    private Set<Node2> bindings;
    private final Map<String, String> options = new HashMap<>();
    private Boolean verified;
    private static int idCounter;
    /**
     * Taken from the shared counter at construction, so the first item built gets 0 and each later
     * one the next integer; getIndex and compareTo both rely on it.
     */
    private final int serial = CatalogItem.idCounter++;
    private int depth = 0;
    private CatalogItem parent;
    private String title;
    /**
     * Default weight of 2 until setWeight changes it.
     */
    private int weight = 2;
    private final List<Entry> entries = new ArrayList<>();
    public String label;
    private boolean expanded;
    private boolean visible;
    /**
     * Every item starts as IMPORTANT; the rank of this value feeds setHeight and computeRatio.
     */
    private IconSize importance = IconSize.IMPORTANT;
    /**
     * Stays null until addExtra first runs, so getExtras can return null.
     */
    private List<LabelWrapper> extras;
    /**
     * Start values: height 1, ratio 0; getRatio asks the registry to update weights while ratio is
     * still 0 or below.
     */
    private int height = 1;
    private double ratio = 0;
    /**
     * Filled once by the static block; slot 0 is read by setExpanded and slot 1 by attach.
     */
    private static final String[] lookupTable;

    // Decodes the packed string table and installs the shared key table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        String[] keys = new String[3];
        // Length of the first chunk; after each chunk, the next char of the packed text gives the
        // length of the following chunk, and offset steps past that length char at the top of the
        // loop.
        char chunkLength = '\u0013';
        int offset = -1;
        // The key array is installed before any decoding, so getSharedKeys returns this array from
        // class load on.
        setSharedKeys(keys);
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            boolean skipCheck = chars.length <= 1;
            while (skipCheck || index < chars.length) {
                skipCheck = false;
                int key;
                // The XOR key cycles through seven values by position in the chunk; e.g. position
                // 9 gives 9 % 7 = 2, key 17, and each char there is XORed with 36 ^ 17 = 53.
                switch (index % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 114;
                        break;
                    case 4:
                        key = 108;
                        break;
                    case 5:
                        key = 52;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (36 ^ key));
                index++;
            }
            decoded[count++] = new String(chars).intern();
            // Moves offset past the chunk just decoded; decoding goes on only while that offset is
            // still inside the packed text.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        lookupTable = decoded;
    }

    public abstract void reload();

    @Override
    public final int getIndex() {
        return serial;
    }

    void onTitleChanged() {
    }

    @Override
    public abstract String getTooltip();

    public abstract void applyStyle(XmlStreamWriter into, String baseUrl);

    public abstract void render(GroupNode context, Record record, Verdict showAdd, PermissionNode permission);

    public abstract int measure();

    @Override

    public void addChild(GroupNode context) {
        // The context keeps one SiteSlot per item; when it has none for this item, adding and
        // removing do nothing.
        SiteSlot slot = context.getMethodEntry(this);
        if (slot != null)
            slot.open();
    }

    @Override

    public void removeChild(GroupNode context) {
        SiteSlot slot = context.getMethodEntry(this);
        if (slot != null)
            slot.close();
    }

    public boolean hasPending(GroupNode context) {
        SiteSlot slot = context.getMethodEntry(this);
        // True only when the context has a slot for this item and that slot is open.
        return slot != null && slot.isOpen();
    }

    public abstract boolean isRendered();

    @Override
    public int getDepthLimit() {
        return depth;
    }

    final void setDepth(int depth) {
        // Only stores the value; nothing here derives depth from the parent, and getDepthLimit
        // returns it.
        this.depth = depth;
    }

    public final void setParent(CatalogItem getParent) {
        // Sets only the upward link; no child list is updated here.
        parent = getParent;
    }

    @Override
    public CatalogItem getParent() {
        return parent;
    }

    public abstract boolean canDrop(GroupNode pano);

    @Override
    public abstract Icon getIcon();

    /**
     * The five capability checks below default to false; computeRatio consults isExpandable and
     * isCollapsible2, and hasFlag consults isDraggable.
     */
    public boolean isExpandable() {
        return false;
    }

    public boolean isCollapsible2() {
        return false;
    }

    public boolean isDraggable() {
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isDropTarget() {
        return false;
    }

    @Override
    public abstract ItemSet evaluate(GroupNode path);

    @Override
    public abstract void bind(GroupNode path, ItemSet levelContext);

    public abstract double measureCost(PermissionNode dest, Record ctx, Record ctx2);

    public abstract List<CatalogItem> getChildren();

    public abstract List<CatalogItem> collectChildren(boolean expandDraggable, boolean renderIfEmpty, boolean childrenMayBeRequired, boolean verify);

    public boolean isCertified() {
        // Certified means the item's current style allows the CERT kind.
        return getStyle().allows(ElementKind.CERT);
    }

    @Override
    public abstract void setStyle(AttributeSet getCert);

    @Override
    public abstract void setAlignment(ElementKind getPlacement);

    @Override
    public abstract AttributeSet getStyle();

    public abstract Alignment2 getAnchor();

    public IconSize getImportance() {
        return importance;
    }

    public void setImportance(IconSize getImportance) {
        importance = getImportance;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Visibility follows expansion: an item is visible only while expanded and while the key
        // in slot 0 of the table is not exempt; this is the only place visible changes.
        visible = this.expanded && !ExemptionRegistry.isExempt(lookupTable[0]);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        // The old title is unregistered before the new one is stored and registered, so the
        // registry does not keep a stale key; on the first call the old title is null.
        getRegistry().removeItem(this.title);
        this.title = title;
        getRegistry().putItem(this.title, this);
        // The hook runs after registration, so overrides see the new title.
        onTitleChanged();
    }

    public abstract void rename(String title);

    @Override
    public String getText() {
        return title;
    }

    public abstract CommentParser createEditor();

    public abstract boolean accepts(Asset src);

    public abstract double scoreFor(double d, Context env);

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public void attach(CatalogItem node) {
        // Only logs slot 1 of the table; the given node is not linked to this item.
        Log.log(lookupTable[1]);
    }

    public abstract Report getRegistry();

    public Verdict resolveKind(PermissionNode pano, Record env) {
        BaseRating suggested = getCandidate(pano, env);
        // With no candidate rating, the verdict falls back to ANY.
        return suggested == null ? Verdict.ANY : suggested.getVerdict();
    }

    public CatalogItem findTarget(GroupNode context, Record env, PermissionNode dest) {
        String[] triviality = getSharedKeys();
        CatalogItem topLayout = null;
        ScopedStateStore marea = context.getOwner().getCounter();
        // A cached pick for this context and record wins straight away, even when dest is null.
        CatalogItem predicted = marea.getScope(this, context, env);
        if (predicted != null) {
            return predicted;
        }
        // Without a destination nothing can be probed, so null is returned and nothing is cached.
        if (dest == null) {
            return null;
        }
        // Expanded children are skipped; the first non-expanded child is the fallback, and the
        // first whose probed rating is non-null, non-blocking and non-trivial replaces it and ends
        // the search. E.g. children A (expanded), B (rating null), C (usable rating): B becomes
        // the fallback, then C is chosen.
        for (CatalogItem child : getChildren()) {
            if (triviality == null) {
                return child;
            }
            if (child.isExpanded()) {
                continue;
            }
            if (topLayout == null)
                topLayout = child;
            BaseRating suggested = child.probeCandidate(context, env, dest);
            if (suggested == null || suggested.isBlocking() || suggested.isTrivial()) {
                continue;
            }
            topLayout = child;
            break;
        }
        // The result is cached even when it is null, which happens when every child is expanded or
        // there are none.
        marea.putScope(context, env, topLayout);
        return topLayout;
    }

    public abstract BaseRating getCandidate(PermissionNode dest, Record env);

    public abstract BaseRating probeCandidate(GroupNode context, Record env, PermissionNode dest);

    public abstract void relayout(PermissionNode dest, Record env, boolean precise, boolean list);

    void addExtra(LabelWrapper wrapper) {
        if (extras == null)
            extras = new ArrayList<>();
        extras.add(wrapper);
    }

    public List<LabelWrapper> getExtras() {
        return extras;
    }

    public abstract double estimate(GroupNode context, Record env);

    public int getHeight() {
        // The registry is asked to update weights on each read while height is positive.
        if (height > 0)
            getRegistry().updateWeights();
        return height;
    }

    void setHeight(int height) {
        String[] keys = getSharedKeys();
        this.height = height;
        // Non-expanded children get heights relative to this item: with this height 3 and child
        // ranks 2 and 5, the highest rank is 5, so the children get 3 + 2 - 5 = 0 and 3 + 5 - 5 =
        // 3. The highest-ranked child matches its parent, and expanded children keep their
        // heights.
        if (!getChildren().isEmpty()) {
            int minWeight = 0;
            for (CatalogItem child : getChildren()) {
                if (!child.isExpanded())
                    minWeight = Math.max(minWeight, child.getImportance().rank());
                if (keys == null)
                    break;
            }
            for (CatalogItem child : getChildren()) {
                if (!child.isExpanded())
                    child.setHeight(this.height + child.getImportance().rank() - minWeight);
                if (keys == null)
                    break;
            }
        }
    }

    public double getRatio() {
        if (ratio <= 0)
            getRegistry().updateWeights();
        return ratio;
    }

    void computeRatio(double pWeight, double ratioSum, int pHeight) {
        // Deeper levels count less: the scale is pHeight to the power -0.5, so 1 at height 1 and
        // about 0.707 at height 2.
        double ratioScale = Math.pow(pHeight, -0.5);
        pWeight = pWeight + getImportance().rank() * ratioScale;
        ratioSum = ratioSum + ratioScale;
        // Ratio is a weighted mean of ranks along the path from the top; e.g. a top call (0, 0, 1)
        // with rank r gives r, and a child of rank s at height 2 gets (r + 0.707 s) / 1.707.
        ratio = pWeight / ratioSum;
        List<CatalogItem> obList = new ArrayList<>();
        String[] keys = getSharedKeys();
        // Only non-expanded children that are expandable or collapsible carry the computation
        // further down.
        for (CatalogItem child : getChildren()) {
            if (!child.isExpanded() && (child.isExpandable()
                || child.isCollapsible2())) {
                obList.add(child);
            }
            if (keys == null)
                break;
        }
        if (!obList.isEmpty()) {
            // When such children exist, this item's own mean is replaced by the largest ratio
            // among them, so an inner item reports the best value found beneath it.
            ratio = 0.0;
            for (CatalogItem child : obList) {
                child.computeRatio(pWeight, ratioSum, pHeight + 1);
                // Reads the child's field directly, so no registry update is triggered during the
                // recursion.
                ratio = Math.max(ratio, child.ratio);
                if (keys == null)
                    break;
            }
        }
    }

    public double safeCost(PermissionNode dest, Record ctx) {
        // Returns -1 both when there is no candidate and when anything in the lookup throws, so
        // callers cannot tell these cases apart.
        try {
            BaseRating suggested = getCandidate(dest, ctx);
            if (suggested == null)
                return -1;
            return suggested.getDetail().getWeight();
        } catch (Exception ex) {
        }
        return -1.0;
    }

    public void handleEvent(ThreatName evt) {
    }

    abstract ThreatSet createHandler();

    public abstract ThreatSet createVerifier();

    @Override
    public int compareTo(CatalogItem o) {
        // Orders items by creation serial, the earlier item first.
        return serial - o.serial;
    }

    public void onAttach() {
    }

    public void applyOptions(Map<String, String> options) {
    }

    public boolean isLocked() {
        // The locked flag set by lock is read through isLocked2, not here.
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public Map<String, String> getOptions() {
        return Collections.emptyMap();
    }

    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void accept(Match match) {
        String[] triviality = getSharedKeys();
        owner = match;
        // The owner is set on this item and, recursively, on every descendant, so indexAt in any
        // part of the subtree resolves through the same Match.
        for (CatalogItem child : getChildren()) {
            child.accept(match);
            if (triviality == null) {
                break;
            }
        }
    }

    @Override
    public int indexAt(int offset) {
        // Before accept has been called, every offset maps to 0.
        return owner == null ? 0 : owner.resolveIndex(offset);
    }

    public void onChildAdded(CatalogItem node) {
    }

    public void onChildrenChanged(List<CatalogItem> newChildren) {
    }

    public boolean isLocked2() {
        return locked;
    }

    public void lock() {
        locked = true;
    }

    public String getDescription() {
        return null;
    }

    public void setDescription(String desc) {
    }

    public Set<ClassNode> getAttributes() {
        // The three set getters return an immutable empty set when nothing is stored; the setters
        // keep the given set itself.
        return attributes == null ? Collections.emptySet() : attributes;
    }

    public void setAttributes(Set<ClassNode> attributes) {
        this.attributes = attributes;
    }

    public void addType(String key) {
        ClassNode type = Registry.getTypeRegistry().find(key);
        // An unknown key is logged and skipped; the set is created on the first type found, and a
        // repeated type is kept once.
        if (type == null) {
            AppLogger.logBadType(key);
            return;
        }
        if (attributes == null) {
            attributes = new HashSet<>();
        }
        attributes.add(type);
    }

    public Set<Config> getLabels() {
        return labels == null ? Collections.emptySet() : labels;
    }

    public void setLabels(Set<Config> labels) {
        this.labels = labels;
    }

    public Set<Node2> getBindings() {
        return bindings == null ? Collections.emptySet() : bindings;
    }

    public void setBindings(Set<Node2> bindings) {
        this.bindings = bindings;
    }

    public boolean hasFlag(int flag) {
        String[] triviality = getSharedKeys();
        // Draggable children are first unwrapped through getBody. Flag bits select kinds: 1
        // Control, 2 Question, 4 VRerefence, 8 Reference; e.g. flag 3 is true as soon as any child
        // is a Control or a Question.
        for (CatalogItem node : getChildren()) {
            while (node.isDraggable()) {
                node = node.getBody();
                if (triviality == null) {
                    break;
                }
            }
            TagKind category = node.getKind();
            if ((flag & 1) != 0 && category == TagKind.Control
                || (flag & 2) != 0 && category == TagKind.Question) {
                return true;
            }
            if ((flag & 8) != 0 && category == TagKind.Reference
                || (flag & 4) != 0 && category == TagKind.VRerefence) {
                return true;
            }
            if (triviality == null) {
                break;
            }
        }
        return false;
    }

    public void putOptions(Map<String, String> options) {
        // Merges into the stored options; a key that is already present takes the new value.
        this.options.putAll(options);
    }

    public int getIntOption(String key, int def) {
        try {
            // A missing key passes null to parseInt, which throws NumberFormatException like any
            // non-number, so both give def; e.g. "12" gives 12 and "x" gives def.
            return Integer.parseInt(options.get(key));
        } catch (NumberFormatException ex) {
        }
        return def;
    }

    public abstract void invalidate();

    protected abstract void bindHandler(ThreatSet context);

    public abstract void layout();

    public boolean isVerified() {
        // Worked out once from the verifier and the current system user name, then cached; null
        // means not yet checked.
        if (verified == null)
            verified = createVerifier().containsName(System.getProperty("user.name"));
        return verified;
    }

    public abstract TagKind getKind();

    public abstract void setKind(TagKind kind);

    public boolean isControl() {
        return getKind() == TagKind.Control;
    }

    public boolean isQuestion() {
        return getKind() == TagKind.Question;
    }

    public boolean isSee() {
        return getKind() == TagKind.See;
    }

    public TreeNode4 getTarget() {
        // An item is its own target only when its class also implements TreeNode4; otherwise the
        // result is null.
        return this instanceof TreeNode4 ? (TreeNode4) this : null;
    }

    public Node2 getOption() {
        return null;
    }

    public Node2 getPattern() {
        return getOption();
    }

    public TreeNode4 asBody() {
        return getBody();
    }

    public boolean isLeaf() {
        return getChildren().isEmpty();
    }

    public boolean isFlagged() {
        return false;
    }

    public BaseRating computeResult(GroupNode group, Record rec, PermissionNode permission) {
        return probeCandidate(group, rec, permission);
    }

    public ThreatSet getCandidateSet() {
        return createHandler();
    }

    public void addThreat(ThreatName threat) {
        // With getBody as defined here, body is either this item or null, so forwarding happens
        // only in subclasses that override getBody.
        TreeNode4 body = getBody();
        if (body != null && body != this)
            body.addThreat(threat);
    }

    public void renderFor(PermissionNode permission, Record rec, Verdict verdict) {
        TreeNode4 body = getBody();
        if (body != null && body != this)
            body.renderFor(permission, rec, verdict);
    }

    public void applyState(Applier applier, GroupNode group, boolean flag) {
    }

    public void writeTo(XmlStreamWriter writer, String role) {
        applyStyle(writer, role);
    }

    // TreeNode3's members, answered by this item's own ones.
    private NodeType nodeType;
    /**
     * Stored by applySettings and not read anywhere in this class.
     */
    private NodeSettings settings;

    @Override
    public NodeType getType() {
        return nodeType;
    }

    @Override
    public void setType(NodeType type) {
        nodeType = type;
    }

    @Override
    public void applySettings(NodeSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setAttributes(AttributeSet attributes) {
        setStyle(attributes);
    }

    @Override
    public void setItems(GroupNode group, ItemSet items) {
        bind(group, items);
    }

    @Override
    public ItemSet getItems(GroupNode group) {
        return evaluate(group);
    }

    @Override
    public TreeNode4 getBody() {
        return getTarget();
    }

    @Override
    public Node2 getHeader() {
        return getOption();
    }

    @Override
    public String getIdentifier() {
        return getTitle();
    }

    /** The method this item stands for: its identifier and title; null while the item has no title. */
    public MethodInfo getMethodInfo() {
        String title = getTitle();
        return title == null ? null : new MethodInfo(getIdentifier(), title);
    }

    @Override
    public boolean isEnabled() {
        return !isHidden();
    }

    @Override
    public void applyTo(Applier applier, GroupNode group, boolean flag) {
        applyState(applier, group, flag);
    }

    @Override
    public String getDisplayText() {
        return getText();
    }

    @Override
    public String getDetailText() {
        return getTooltip();
    }

    @Override
    public void setDetail(XmlStreamWriter writer, String name) {
        writeTo(writer, name);
    }

    @Override
    public void addGroup(GroupNode group) {
        addChild(group);
    }

    @Override
    public void removeGroup(GroupNode group) {
        removeChild(group);
    }

    @Override
    public int getCount() {
        return getChildren().size();
    }

    @Override
    public CatalogItem getParentNode() {
        return getParent();
    }

    /** Records a settings entry that applies to this item. */
    @Override
    public void visit(Entry entry) {
        // Null and equal entries are ignored; the list keeps the order of first arrival.
        if (entry != null && !entries.contains(entry))
            entries.add(entry);
    }

    public Entry[] getItemAttributes() {
        // Returns a new array each call, so callers can change it without touching the list.
        return entries.toArray(new Entry[0]);
    }

    @Override
    public int convert(int value) {
        return indexAt(value);
    }

    private static String[] sharedKeys;

    public static void setSharedKeys(String[] sharedKeys) {
        CatalogItem.sharedKeys = sharedKeys;
    }

    /**
     * Several child loops above consult this array before going on to the next child.
     */
    public static String[] getSharedKeys() {
        return sharedKeys;
    }
}
