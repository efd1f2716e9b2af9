package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

/**
 * Hierarchical asset in the scope model.
 *
 * <p>
 * The tree is addressed by <em>dotted names</em>. The empty-name sentinel is
 * {@link #ROOT}. Each asset carries:
 *
 * <ul>
 * <li>{@link #flags} - set of {@link ScopeFlag}s</li>
 * <li>{@link #properties} - set of {@link RiskFlag}s</li>
 * <li>{@link #indexes} - BitSet of the index of this asset and of all its
 * ancestors so {@link #matches(FlagSet)} can answer ancestor-inheritance
 * queries in O(1)</li>
 * </ul>
 */
public class Asset extends Config {

    /**
     * Global counter assigning a unique index to every {@link Asset} instance.
     * Never reset.
     */
    private static int nextId = 0;

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        unpack("", 7, 74, decoded, 0);
        strings = decoded;
    }

    private final int index;
    private final BitSet indexes = new BitSet();

    public static final Asset ROOT = new Asset("");

    private final Asset parent;
    private final String name;
    private String label;
    private int idx = -1;
    private final String fullName;
    private String displayName;
    private boolean complete = false;
    private RiskMethod riskMethod = RiskMethod.MAGERIT;

    private final EnumSet<RiskFlag> properties = EnumSet.noneOf(RiskFlag.class);
    private final EnumSet<ScopeFlag> flags = EnumSet.noneOf(ScopeFlag.class);

    /** Bit flags read by {@link ModifierType}. */
    private final BitSet bits = new BitSet();

    /** Recurse flag read from the XML node. */
    private boolean recurse;

    /**
     * Cached depth in the tree. Initialised to {@code -1} (meaning "not yet
     * computed").
     */
    private int depth = -1;

    /**
     * Cached root ancestor reference, computed lazily in {@link #getRoot()}.
     */
    private Asset root;

    /**
     * Children of this asset. Ordered as built during tree construction.
     */
    private final List<Asset> children = new ArrayList<Asset>();

    /**
     * Resolved marker, set through {@link #markResolved()}.
     */
    private boolean resolved;

    /**
     * Splits {@code packed} into length-prefixed chunks, unmasks each of them and
     * stores them in {@code out} from {@code pos} on.
     *
     * @return the next free position in {@code out}
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int pos) {
        if (packed.isEmpty()) return pos;
        int length = packed.length();
        int chunkLength = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            out[pos++] = new String(chars).intern();
            start += chunkLength;
            if (start >= length) {
                return pos;
            }
            chunkLength = packed.charAt(start);
            start++;
        }
    }

    private static int mask(int i) {
        switch (i % 7) {
        case 0:
            return 110;
        case 1:
            return 8;
        case 2:
            return 52;
        case 3:
            return 50;
        case 4:
            return 72;
        case 5:
            return 100;
        default:
            return 105;
        }
    }

    public Asset getParent() {
        return parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public List<Asset> getChildren() {
        return children;
    }

    void addChild(Asset child) {
        children.add(child);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getDisplayName() {
        if (displayName == null) {
            displayName = String.format(strings[0], name, label);
        }
        return displayName;
    }

    /**
     * Returns {@link #getDisplayName()}.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Returns the complete flag.
     */
    public boolean isComplete() {
        return complete;
    }

    // ---------------------------------------------------------------------
    // Construction
    // ---------------------------------------------------------------------

    public Asset(String name, String label, Asset parent) {
        this.index = nextId++;
        this.indexes.set(index);

        if (parent != null) {
            this.indexes.or(parent.indexes);
        }

        this.parent = parent;
        this.name = name;
        this.label = normalize(label);
        fullName = String.format(strings[2], name);

        if (parent != null) {
            this.threats.addAllFrom(parent.getThreats());
        }
        if (parent != null) {
            this.riskMethod = parent.riskMethod;
        }

    }

    /** Special constructor for the root sentinel (null parent). */
    protected Asset(String name) {
        this.index = nextId++;
        this.indexes.set(index);
        this.parent = null;
        this.name = name;
        this.label = null;
        this.fullName = displayName = strings[1] == null ? null : String.format(strings[1], name);

    }

    /** Set complete for the Asset */
    public void setComplete(boolean complete) {
        this.complete |= complete;
    }

    // ---------------------------------------------------------------------
    // Tree traversal
    // ---------------------------------------------------------------------

    void collectInto(List<Asset> flat) {
        this.idx = flat.size() + 1;
        flat.add(this);
        for (Asset a : children) {
            a.collectInto(flat);
        }
    }

    /**
     * @return 1-based position in the flat cached list, or
     *         {@code index} as fallback.
     */
    public int getIndex() {
        if (idx > 0) {
            return idx;
        }
        int i = AssetRegistry.getFlat().indexOf(this);
        if (i >= 0) {
            return idx = i + 1;
        }
        return index;
    }

    /**
     * @return globally unique static index
     */
    public int getId() {
        return index;
    }

    /**
     * Check whether this asset is one of the items of {@code fs} or a descendant
     * of one of them.
     */
    public boolean matches(FlagSet fs) {
        if (fs.contains(this)) {
            return true;
        }
        for (Asset fa : fs.getOrderedItems()) {
            if (indexes.get(fa.index)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether {@code other} is this asset or one of its ancestors.
     *
     * @param other the asset to test
     * @return true if the index of {@code other} is among this asset's indexes
     */
    public boolean covers(Asset other) {
        return indexes.get(other.getId());
    }

    /**
     * Marks this asset as resolved.
     */
    public void markResolved() {
        this.resolved = true;
    }

    /**
     * @return whether {@link #markResolved()} was called on this asset.
     */
    public boolean isResolved() {
        return resolved;
    }

    public RiskMethod getRiskMethod() {
        return riskMethod;
    }

    public void setRiskMethod(String b) {
        if (b == null || b.isEmpty()) {
            return;
        }
        if (b.equalsIgnoreCase("")) {
            this.riskMethod = RiskMethod.X;
        }
    }

    // ---------------------------------------------------------------------
    // Attribute accessors
    // ---------------------------------------------------------------------

    /** @return properties */
    public EnumSet<RiskFlag> getProperties() {
        return properties;
    }

    /** @return flags */
    public EnumSet<ScopeFlag> getFlags() {
        return flags;
    }

    /** @return bit-level flags */
    public BitSet getBits() {
        return bits;
    }

    void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }

    /**
     * @return the number of ancestors; 0 for an asset without parent
     */
    public int getDepth() {
        if (depth < 0) {
            if (parent == null) {
                depth = 0;
            } else {
                depth = parent.getDepth() + 1;
            }
        }
        return depth;
    }

    /**
     * @return the top-most ancestor, or {@code this} if this asset has no parent
     */
    public Asset getRoot() {
        if (root == null) {
            if (parent == null) {
                root = this;
            } else {
                root = parent.getRoot();
            }
        }
        return root;
    }

    /**
     * Write this asset to an XML stream under its attribute name.
     *
     * @param writer   the XML writer
     * @param attrName attribute name
     */
    public void writeTo(XmlStreamWriter writer, String attrName) {
        if (attrName == null) {
            attrName = "";
        }
        writer.attribute(attrName, getName());
    }

    // ---------------------------------------------------------------------
    // Threats
    // ---------------------------------------------------------------------
    private final ThreatSet threats = new ThreatSet();

    void addThreats(String csv) {
        if (csv == null || csv.isEmpty()) {
            return;
        }
        for (String name : StringSplitter.splitToList(csv, ',')) {
            threats.addThreat(new ThreatName(name, NameKind.THREAT));
        }
    }

    /** @return mutable set of threats assigned to this asset */
    public ThreatSet getThreats() {
        return threats;
    }

    /**
     * Updates the label of this asset, applying {@link #normalize(String)}.
     *
     * <p>
     * Invalidates {@link #displayName} so the new label shows up in
     * {@link #toString()} / {@link #getDisplayName()}.
     * </p>
     *
     * @param label the new label; values rejected by
     *              {@link TextUtil#isBlank(String)} are ignored silently.
     */
    public void setLabel(String label) {
        if (TextUtil.isBlank(label)) {
            return;
        }
        this.label = normalize(label);
        this.displayName = null;
    }

    /**
     * Removes embedded non-breaking-space characters and trims the result.
     */
    private String normalize(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c != '\u00A0') {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    private final BitSet allowed = new BitSet();

    public void allow(Node2 s) {
        allowed.set(s.getIndex());
    }

    public boolean isAllowed(Node2 s) {
        return allowed.isEmpty() || allowed.get(s.getIndex());
    }

    // ---------------------------------------------------------------------
    // Exclusion flag
    // ---------------------------------------------------------------------

    /**
     * Whether this asset is excluded.
     */
    private boolean excluded = false;

    /**
     * @return {@code true} if this asset is excluded.
     */
    public boolean isExcluded() {
        return excluded;
    }

    /**
     * Set or clear the exclusion flag for this asset.
     *
     * @param v {@code true} to exclude, {@code false} to include
     */
    public void setExcluded(boolean v) {
        excluded = v;
    }

}
