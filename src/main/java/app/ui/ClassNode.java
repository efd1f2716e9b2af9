/*
 * Models one node in a tree of dotted names, with its aliases, children, inherited inclusion state
 * and a bit set of related node ids. Each constructor takes the next sequential id and records the
 * names, then attachTo copies the parent's inclusion, partial flag, depth and ancestor bits and
 * builds the display labels. Every change to the child list calls owner.resetIndexes(), while
 * visibleChildren is a lazy cache that clearVisibleCache must empty after inclusion changes.
 * registerNames fills a name-to-node map for the whole subtree, and readAttributes and mergeScope
 * build the node's Rule scope from XML attributes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassNode {

    /**
     * Assigned at the end of the static block, after STRINGS is filled, because the constructor
     * reads STRINGS.
     */
    public static final ClassNode ROOT;
    /**
     * Shared by all instances; each constructor takes the current value and increments it, so ids
     * follow creation order.
     */
    private static int nextId = 0;
    private final int id;
    /**
     * One bit per node id: this node's own id, every ancestor's id at attach time, and the bits of
     * any node passed to addReference.
     */
    private final BitSet ancestorIds = new BitSet();
    /**
     * The first entry is the primary name returned by getName; registerNames may insert a
     * qualified name at index 0.
     */
    private final List<String> names = new ArrayList<>(1);
    private final List<ClassNode> children = new ArrayList<>(0);
    /**
     * Lazy cache of the included children, filled by getVisibleChildren and emptied by
     * clearVisibleCache.
     */
    private final List<ClassNode> visibleChildren = new ArrayList<>(0);
    private final TypeRegistry owner;
    private boolean flagged;
    private boolean included;
    private boolean partial;
    private boolean dirty;
    private double weight;
    private Mode2 kind = null;
    private NameValueList metadata;
    private String fullName, simpleName, label, shortLabel, simpleLabel, description;
    private ClassNode parent;
    private Rule scope;
    private Set<ClassNode> references;
    private EnvironmentDescriptor info;
    /**
     * 1 for a node without a parent, otherwise the parent's depth plus one as set in attachTo.
     */
    private int depth;

    public ClassNode(String name, String fullName, ClassNode parent) {
        id = nextId++;
        if (parent == null) {
            Log.logPair(STRINGS[13], name);
        }
        // A child always shares its parent's registry; only parentless nodes fall back to the
        // global one.
        this.owner = parent == null ? Registry.getTypeRegistry() : parent.owner;
        addName(name);
        attachTo(fullName, parent);
    }

    public ClassNode(List<String> names, String fullName, ClassNode parent) {
        Messages[] shared = TypeRegistry.getSharedArrays();
        id = nextId++;
        if (parent == null) {
            Log.logPair(STRINGS[9], names.get(0));
        }
        this.owner = parent == null ? Registry.getTypeRegistry() : parent.owner;
        for (String name : names) {
            addName(name);
            if (shared == null) {
                return;
            }
        }
        attachTo(fullName, parent);
    }

    /**
     * Parentless node with an explicit registry, so attachTo gives it depth 1 and marks it
     * included.
     */
    public ClassNode(String name, String fullName, TypeRegistry owner) {
        id = nextId++;
        this.owner = owner;
        this.parent = null;
        addName(name);
        attachTo(fullName, parent);
    }

    void addNames(List<String> names) {
        Messages[] shared = TypeRegistry.getSharedArrays();
        for (String name : names) {
            addName(name);
            if (shared == null) {
                break;
            }
        }
    }

    /**
     * A null name becomes STRINGS[1] followed by the id. Only the first name added sets
     * simpleName, and a name already in the list is not added again.
     */
    private void addName(String name) {
        String n = name == null ? STRINGS[1] + id : name;
        if (simpleName == null) {
            simpleName = simpleNameOf(n);
        }
        if (!names.contains(n)) {
            names.add(n);
        }
    }

    private String simpleNameOf(String n) {
        try {
            // lastIndexOf returns -1 when there is no dot, so substring(0) keeps the whole name;
            // "a.b.C" gives "C".
            return n.substring(n.lastIndexOf('.') + 1);
        } catch (Exception ignored) {
            return n;
        }
    }

    private void attachTo(String fullName, ClassNode parent) {
        // When the simple name equals STRINGS[0] ignoring case and an alias is set, the alias name
        // is added and the alias full name replaces the given one.
        if (simpleName.equalsIgnoreCase(STRINGS[0]) && Messages.getAliasName() != null) {
            addName(Messages.getAliasName());
            fullName = Messages.getAliasFullName();
        }
        this.parent = parent;
        this.fullName = fullName;
        // Inclusion is inherited, and so is the partial flag, which only turns on. A root is
        // always included and never partial.
        this.included = parent == null || parent.included;
        this.partial = parent != null && parent.partial;
        this.depth = parent == null ? 1 : parent.depth + 1;
        // Bits already set are kept, so a node re-attached by addChild also keeps its old
        // ancestors. Example: parent bits {0,2} and id 5 give {0,2,5}.
        ancestorIds.set(id);
        if (parent != null) {
            ancestorIds.or(parent.ancestorIds);
        }
        refreshLabels();
    }

    void refreshLabels() {
        // Labels stay unset while STRINGS[8] is null.
        if (STRINGS[8] == null) return;
        String name = getName();
        String sn = getSimpleName();
        label = String.format(STRINGS[8], name, fullName);
        // Keeps the first name.length()+2 characters of the formatted label; for the name "util"
        // that is 6 characters.
        shortLabel = label.substring(0, name.length() + 2);
        simpleLabel = String.format(STRINGS[10], sn, fullName);
        // Recursing keeps the labels of the whole subtree in step after a rename or a new full
        // name.
        for (ClassNode c : children) {
            c.refreshLabels();
        }
    }

    public ClassNode getParent() {
        return parent;
    }

    public String getSimpleName() {
        // Falls back to STRINGS[11] plus the id before any name is set.
        return simpleName == null ? STRINGS[11] + id : simpleName;
    }

    public String getName() {
        try {
            // names.get(0) throws on an empty list, and the catch returns the same fallback as
            // getSimpleName.
            return names.get(0);
        } catch (Exception ignored) {
            return STRINGS[11] + id;
        }
    }

    public int getDepth() {
        return depth;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public String getSimpleLabel() {
        return simpleLabel;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    void removeChild(ClassNode child) {
        if (child == null) return;
        removeChildNamed(child.getName());
    }

    /**
     * Children are matched on their primary name only. The scan does not stop at a match, so the
     * last matching child is the one removed, and at most one entry goes. The registry indexes are
     * reset even when nothing matched.
     */
    private void removeChildNamed(String nameToRemove) {
        Messages[] shared = TypeRegistry.getSharedArrays();
        if (nameToRemove == null || nameToRemove.isEmpty()) return;
        ClassNode toRemove = null;
        for (ClassNode child : children) {
            boolean match = nameToRemove.equals(child.getName());
            if (shared == null) {
                break;
            }
            if (match) {
                toRemove = child;
            }
            if (shared != null) {
                continue;
            }
            break;
        }
        if (toRemove != null) {
            children.remove(toRemove);
        }
        owner.resetIndexes();
    }

    void clearChildren() {
        children.clear();
        owner.resetIndexes();
    }

    public List<ClassNode> getVisibleChildren() {
        // When no child is included, the cache stays empty and is rebuilt on every call. After an
        // inclusion change it stays stale until clearVisibleCache runs.
        if (visibleChildren.isEmpty()) {
            for (ClassNode child : children) {
                if (child.isIncluded()) {
                    visibleChildren.add(child);
                }
            }
        }
        return visibleChildren;
    }

    void addChild(ClassNode child) {
        // Re-attaching recomputes the child's inherited inclusion, partial flag, depth, ancestor
        // bits and labels against this node before the child is added to the list.
        child.attachTo(child.fullName, this);
        children.add(child);
        if (parent != null) {
            child.depth = parent.depth + 1;
        }
        owner.resetIndexes();
    }

    public int countVisibleChildren() {
        return getVisibleChildren().size();
    }

    public boolean hasVisibleChildren() {
        return !getVisibleChildren().isEmpty();
    }

    public NameValueList getMetadata() {
        return metadata;
    }

    void registerNames(Map<String, ClassNode> index) {
        // Names containing STRINGS[4] are only logged; they are still registered.
        if (names.contains(STRINGS[4])) {
            Log.logPair(STRINGS[12], names);
        }
        if (parent != null) {
            // The qualified name is the parent's primary name followed directly by this node's
            // simple name. Any earlier copy is removed and the name is put first, so it becomes
            // getName. Parents run before their children, so a child sees its parent's updated
            // name.
            String qualifiedName = parent.getName() + "" + getSimpleName();
            if (names.contains(qualifiedName)) {
                names.remove(qualifiedName);
            }
            names.add(0, qualifiedName);
        }
        for (String name : names) {
            // put overwrites, so when two nodes share a name, the one registered later wins.
            index.put(name, this);
        }
        for (ClassNode child : children) {
            child.registerNames(index);
        }
    }

    /**
     * Adds nodes in preorder; an excluded node is left out together with its whole subtree.
     */
    void collectVisible(List<ClassNode> result) {
        Messages[] shared = TypeRegistry.getSharedArrays();
        if (!isIncluded()) return;
        result.add(this);
        for (ClassNode child : children) {
            child.collectVisible(result);
            if (shared == null) {
                break;
            }
        }
    }

    public void addMetadata(String key, String value, String detail) {
        if (metadata == null) {
            metadata = new NameValueList();
        }
        metadata.addEntry(key, value, detail);
    }

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void markFlagged() {
        flagged = true;
    }

    void readAttributes(XmlNode node) {
        Messages[] shared = TypeRegistry.getSharedArrays();
        // A root starts from Rule.ONE and a child from a copy of its parent's scope, but only when
        // no scope is set yet.
        if (scope == null) {
            if (parent == null) {
                scope = Rule.ONE;
                if (shared == null) {
                    scope = Rule.copyOf(parent.getScope());
                }
            } else {
                scope = Rule.copyOf(parent.getScope());
            }
        }
        String primaryList = node.getAttribute(STRINGS[5], null);
        if (primaryList == null) return;
        String secondaryList = node.getAttribute(STRINGS[2], null);
        MatrixBuilder builder = new MatrixBuilder();
        // Both attributes are comma lists. Entries that are blank after trimming, or that
        // CommandRegistry.find cannot resolve, are skipped.
        for (String p : StringSplitter.splitToList(primaryList, ',')) {
            String ptrim = p.trim();
            if (shared == null) {
                return;
            }
            if (ptrim.isEmpty()) {
                continue;
            }
            Column pc = CommandRegistry.find(ptrim);
            if (pc == null) {
                continue;
            }
            if (secondaryList == null) {
                // With no secondary list, each primary column gets the diagonal cell (p,p) set to
                // 100.
                builder.set(pc.getIndex(), pc.getIndex(), 100);
                if (shared != null) {
                    continue;
                }
            }
            for (String e : StringSplitter.splitToList(secondaryList, ',')) {
                String etrim = e.trim();
                if (etrim.isEmpty()) {
                    continue;
                }
                Column ec = CommandRegistry.find(etrim);
                if (ec != null) {
                    // Each resolved secondary column e gets cell (e,p) set to 100 for the current
                    // primary p.
                    builder.set(ec.getIndex(), pc.getIndex(), 100);
                }
                if (shared == null) {
                    break;
                }
            }
            if (shared == null) {
                break;
            }
        }
        // The matrix rule is joined into the existing scope rather than replacing it.
        Rule rule = Rule.fromMatrix(builder);
        mergeScope(rule);
    }

    private void mergeScope(Rule newRule) {
        Messages[] shared = TypeRegistry.getSharedArrays();
        if (newRule == null) return;
        // With no scope yet, the new rule is adopted as is; otherwise the two are joined.
        if (scope == null) {
            scope = newRule;
            if (shared != null) {
                return;
            }
        }
        scope = scope.join(newRule);
    }

    void readKind(XmlNode node, String attrName) {
        String attr = node.findAttribute(attrName);
        if (attr == null) return;
        try {
            // Tries the attribute as a numeric id first; if parsing or that lookup throws, it is
            // looked up by name instead.
            kind = Mode2.fromId(Integer.parseInt(attr));
        } catch (Exception ignored) {
            kind = Mode2.fromName(attr);
        }
    }

    void readDescription(XmlNode node, String attrName) {
        String attr = node.findAttribute(attrName);
        if (attr == null) return;
        description = attr;
        dirty = false;
    }

    public Rule getScope() {
        if (scope == null && parent != null) {
            // Takes the parent's scope object itself, not a copy, and keeps it for later calls.
            scope = parent.getScope();
        }
        return scope;
    }

    public void setPartial(boolean b) {
        // Or-assignment means a node that has been marked partial stays partial.
        partial |= b;
    }

    public boolean isIncluded() {
        if (!included) return false;
        // A partial node counts as included only when ExemptionRegistry exempts STRINGS[7].
        if (partial) return ExemptionRegistry.isExempt(STRINGS[7]);
        return true;
    }

    public EnvironmentDescriptor getInfo() {
        return info;
    }

    public void setInfo(EnvironmentDescriptor info) {
        this.info = info;
    }

    public void addReference(ClassNode node) {
        if (references == null) {
            references = new HashSet<>();
        }
        references.add(node);
        // Merges the referenced node's bits into this node's ancestor set.
        ancestorIds.or(node.ancestorIds);
    }

    public Set<ClassNode> getReferences() {
        return references;
    }

    public List<String> getNames() {
        return names;
    }

    public boolean isUnder(ClassNode node) {
        // A null node, or one with an empty primary name, contains everything.
        if (node == null) return true;
        String nodeName = node.getName();
        if (nodeName == null || nodeName.isEmpty()) return true;
        String name = getName();
        if (name.equals(nodeName)) return true;
        if (!(name.length() > nodeName.length())) return false;
        // The match must end on a dot boundary: "a.b.c" is under "a.b", but "a.bc" is not, because
        // the character at index 3 is 'c'.
        return name.startsWith(nodeName) && name.charAt(nodeName.length()) == '.';
    }

    public void setFullName(String name) {
        // Null or empty names are ignored, and a real change rebuilds the labels of the whole
        // subtree.
        if (name == null || name.isEmpty()) return;
        this.fullName = name;
        refreshLabels();
    }

    public ClassNode getEnclosing() {
        return null;
    }

    public void setScope(Rule scope) {
        this.scope = scope;
    }

    /**
     * Clears inclusion for this node and its descendants; the visible-child caches are left
     * unchanged.
     */
    void excludeRecursively() {
        included = false;
        Messages[] shared = TypeRegistry.getSharedArrays();
        for (ClassNode child : children) {
            child.excludeRecursively();
            if (shared == null) {
                break;
            }
        }
    }

    /**
     * Marks this node and its ancestors as included, so the path from the root down to it becomes
     * visible.
     */
    public void includeUpward() {
        Messages[] shared = TypeRegistry.getSharedArrays();
        included = true;
        ClassNode cur = this;
        while (cur != null) {
            cur.included = true;
            cur = cur.parent;
            if (shared == null) {
                break;
            }
        }
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void clearVisibleCache() {
        visibleChildren.clear();
        for (ClassNode child : children) {
            child.clearVisibleCache();
        }
    }

    private static final String[] STRINGS;

    static {
        // Decodes the string table: length-prefixed parts, each XOR-masked with a key and a 7-step pattern.
        String[] table = new String[14];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int partLength = 9;
        int key = 3;
        int pos = -1;
        boolean lastSource = false;
        while (true) {
            if (source.isEmpty()) break;
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = source.length();
            partLength = 21;
            key = 114;
            pos = -1;
            lastSource = true;
        }
        STRINGS = table;
        // ROOT takes the id counter's current value, and its full name is the translation of
        // STRINGS[6].
        ROOT = new ClassNode(STRINGS[3], LocalizedStrings.translate(STRINGS[6]), Registry.getTypeRegistry());
    }
}
