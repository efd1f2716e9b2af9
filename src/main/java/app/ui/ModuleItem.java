/*
 * Models a tree of named items that are registered in ModuleRegistry under their qualified names
 * and aliases, each carrying flag bits, tags and required/deprecated switches. Items come from
 * three places: the name constructor, the XML constructor, which recursively builds its children,
 * and load, which reuses an already registered item for a path before creating one and merges
 * attributes into it. Qualified and simple names are derived lazily from each other and from the
 * parent chain. toString caches a description formatted from the item registered at this item's
 * index. Attribute keys and format patterns come from a static string table filled by the static
 * initializer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ModuleItem {
    /**
     * Attribute names and format patterns, read by fixed position throughout the class.
     */
    private static final String[] strings;
    /**
     * Name relative to the parent; may be null until getSimpleName derives it from fullName.
     */
    private String shortName;
    private String origin;
    private int index;
    /**
     * May be null until getQualifiedName builds it from the parent chain.
     */
    private String fullName;
    private final ModuleItem parent;
    private Set<ClassNode> tags;
    /**
     * One bit per Column id; a null or empty set means the item has no flags.
     */
    private BitSet flagBits;
    /**
     * Filled only through addAlias; linkNames prefixes these to dot-relative child names.
     */
    private final Set<String> aliases = new HashSet<>();
    private boolean required;
    private boolean deprecated;
    /**
     * Allocated on the first child added; getChildren substitutes an immutable empty list while it
     * is null.
     */
    private List<ModuleItem> children = null;
    /**
     * Starts at Integer.MIN_VALUE and is raised only by incrementCounter.
     */
    private static int counter;
    // Counter value at the time this item was created.
    private int createdAt = counter;
    private boolean finalized;
    // Cached result of toString().
    private String description;

    /**
     * Creates an item from a name, trimming the surrounding delimiters and making the
     * short name relative to the parent's qualified name.
     */
    public ModuleItem(String name, String origin, ModuleItem parent, int index) {
        this.origin = origin;
        this.parent = parent;
        // A negative index is inherited from the parent, or becomes -1 when there is no parent.
        if (index >= 0)
            this.index = index;
        else if (parent != null)
            this.index = parent.index;
        else
            this.index = -1;
        name = name.trim();
        if (name.startsWith(""))
            name = name.substring(1).trim();
        if (name.endsWith("") && !name.isEmpty())
            name = name.substring(0, name.length() - 1).trim();
        // Setting fullName directly means getQualifiedName returns this name and never rebuilds it
        // from the parent.
        this.fullName = name;
        this.shortName = name;
        // Strips the parent's qualified name plus a separator from the front, so the short name
        // does not repeat the parent's path.
        if (parent != null) {
            String prefix = parent.getQualifiedName() + "";
            if (name.startsWith(prefix))
                this.shortName = name.substring(prefix.length());
        }
        this.deprecated = false;
    }

    /**
     * Creates an item from an XML node, registering its names and building its children.
     */
    public ModuleItem(ModuleItem parent, XmlNode node, ConfigStore logChannel) {
        String mode = Config.getMode();
        this.parent = parent;
        // The index attribute defaults to the parent's index, or to -1 at the root.
        this.index = node.getInt(strings[33], parent == null ? -1 : parent.index);
        // Without this attribute fullName stays null and is built later from the parent and the
        // short name.
        if (node.hasAttribute(strings[8])) {
            fullName = node.getString(strings[20], "");
            shortName = fullName;
            if (mode != null)
                shortName = node.getString("", "");
        } else
            shortName = node.getString("", "");
        // Must run after the names are set, because resolveOrigin may look the origin up by
        // qualified name.
        origin = resolveOrigin(node, logChannel);
        ModuleRegistry.register(getQualifiedName(), this);
        if (node.hasAttribute(strings[23])) {
            List<String> aliasList = StringSplitter.splitToList(node.getString(strings[14], ""), ',');
            for (String alias : aliasList) {
                if (mode != null) break;
                if (alias != null && !alias.isEmpty())
                    ModuleRegistry.register(alias, this);
            }
        }
        readAttributes(node);
        // Each matching child element becomes an item with this one as parent and the same
        // channel, so the tree follows the XML nesting.
        for (XmlNode child : node.getChildrenAny(new String[] { strings[6], strings[24] })) {
            if (children == null)
                children = new ArrayList<>();
            children.add(new ModuleItem(this, child, logChannel));
            if (mode != null) break;
        }
    }

    /**
     * Parses an XML element into a ModuleItem. The path comes from an attribute or,
     * failing that, from a body of the form "[path] text".
     */
    static ModuleItem load(ModuleItem currentParent, XmlNode node) {
        String mode = Config.getMode();
        String fullPath = node.findAttribute(strings[17]);
        XmlNode targetNode = node.getChild(strings[15]);
        String desc;
        if (targetNode != null) {
            desc = targetNode.getText();
            if (mode != null)
                desc = node.getText();
        } else
            desc = node.getText();
        // The body text is used only when no path attribute is present.
        String aliasPointer = node.getText();
        if (fullPath == null) {
            if (aliasPointer == null || aliasPointer.isEmpty() || aliasPointer.charAt(0) != '[') {
                AppLogger.log(LogLevel.ERROR, Messages.get(strings[32]) + strings[7] + Messages.get(strings[30]));
                AppLogger.logValue(LogLevel.ERROR, node);
                return null;
            }
            // For example, the body "[net.tcp] TCP stack" yields the path "net.tcp" and the
            // description "TCP stack".
            int closeBracket = aliasPointer.indexOf(']');
            if (closeBracket < 0) {
                AppLogger.log(LogLevel.ERROR, Messages.get(strings[26]) + strings[0] + Messages.get(strings[10]));
                AppLogger.logValue(LogLevel.ERROR, node);
                return null;
            }
            fullPath = aliasPointer.substring(1, closeBracket).trim();
            desc = aliasPointer.substring(closeBracket + 1).trim();
        }
        // Also rejects a bracketed path that trims to nothing, such as "[ ]".
        if (fullPath.isEmpty()) {
            AppLogger.log(LogLevel.ERROR, Messages.get(strings[26]) + strings[0] + Messages.get(strings[10]));
            AppLogger.logValue(LogLevel.ERROR, node);
            return null;
        }
        // The first index attribute wins; if it is negative or absent the second is tried, and -1
        // remains when neither is set.
        int index = node.getInt(strings[4], -1);
        if (index < 0)
            index = node.getInt(strings[28], -1);
        String[] path = fullPath.split("");
        String firstSegment = path[0];
        // Expand "." prefix to the current parent's full name.
        // E.g. under parent "net.tcp", ".fw" becomes "net.tcp.fw".
        if (firstSegment.charAt(0) == '.' && currentParent != null) {
            String parentQualified = currentParent.getQualifiedName();
            firstSegment = parentQualified + firstSegment;
        }
        // Reusing an already registered item lets repeated declarations of a path merge into one
        // item.
        ModuleItem existing = ModuleRegistry.findItem(firstSegment);
        if (existing == null)
            existing = new ModuleItem(firstSegment, desc, currentParent, index);
        linkNames(currentParent, path, existing);
        // The origin and index of an existing item are filled only when still empty or negative,
        // so the first declaration that supplies them wins.
        if (existing.getOrigin().isEmpty())
            existing.origin = desc;
        if (existing.index < 0)
            existing.index = index;
        // Required and deprecated are overwritten on every load, so the latest declaration decides
        // them.
        existing.readAttributes(node);
        // Recurse into explicit child elements.
        for (XmlNode childNode : node.getChildren(strings[9])) {
            // Children load with the merged item as parent; null results, which were already
            // logged as errors, are not added.
            ModuleItem childItem = load(existing, childNode);
            if (mode != null)
                return childItem;
            if (childItem != null)
                existing.addChild(childItem);
        }
        return existing;
    }

    /**
     * Registers the item under each path name; names starting with '.' are
     * registered under each of the parent's aliases.
     */
    private static void linkNames(ModuleItem parent, String[] path, ModuleItem result) {
        String mode = Config.getMode();
        names:
        for (String name : path) {
            // For example, with parent alias "net" the name ".fw" is registered as "net.fw". When
            // mode is null a dot name is not registered bare, and nothing is registered if the
            // parent has no aliases.
            if (name.charAt(0) == '.' && parent != null) {
                for (String alias : parent.aliases) {
                    ModuleRegistry.register(alias + name, result);
                    if (mode != null) break names;
                }
                if (mode != null)
                    ModuleRegistry.register(name, result);
            } else
                ModuleRegistry.register(name, result);
            if (mode != null) break;
        }
    }

    /**
     * Reads the required/deprecated switches and the comma-separated flag and tag lists.
     */
    private void readAttributes(XmlNode node) {
        // Both switches are overwritten on every call, becoming false when the attribute is absent
        // or false.
        required = node.getBoolean(strings[16]);
        deprecated = node.getBoolean(strings[3]);
        // Each setFlags call replaces flagBits entirely, so when several flag attributes are
        // present the last one wins; tags below behave the same way.
        if (node.hasAttribute(""))
            setFlags(StringSplitter.splitToList(node.getString("", ""), ','));
        if (node.hasAttribute(strings[11]))
            setFlags(StringSplitter.splitToList(node.getString(strings[29], ""), ','));
        if (node.hasAttribute(strings[22]))
            setFlags(StringSplitter.splitToList(node.getString(strings[31], ""), ','));
        if (node.hasAttribute(""))
            setTags(StringSplitter.splitToList(node.getString("", ""), ','));
        if (node.hasAttribute(strings[13]))
            setTags(StringSplitter.splitToList(node.getString(strings[19], ""), ','));
        if (node.hasAttribute(strings[1]))
            setTags(StringSplitter.splitToList(node.getString(strings[18], ""), ','));
    }

    /**
     * Returns the node's text, else the channel's text for this item, else a
     * formatted default built from the qualified name.
     */
    private String resolveOrigin(XmlNode node, ConfigStore logChannel) {
        String origin = node.getText();
        if (origin != null && !origin.isEmpty())
            return origin;
        if (logChannel != null)
            origin = logChannel.get(getQualifiedName());
        if (origin != null && !origin.isEmpty())
            return origin;
        return Messages.format(strings[5], getQualifiedName());
    }

    public void addChild(ModuleItem child) {
        if (children == null)
            children = new ArrayList<>();
        children.add(child);
    }

    public int childCount() {
        return children == null ? 0 : children.size();
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public List<ModuleItem> getChildren() {
        if (children == null) return Collections.emptyList();
        // Returns the internal list itself, so a caller that changes it changes this item's
        // children.
        return children;
    }

    public String getHeader() {
        return String.format(strings[12], getQualifiedName());
    }

    public String getDescription() {
        return toString();
    }

    public String getSummary() {
        return toString();
    }

    @Override
    public String toString() {
        String mode = Config.getMode();
        // Computed once; later changes to origin or index, as load may make, do not reach an
        // already cached value.
        if (description == null) {
            ModuleItem item = ModuleRegistry.getItem(index);
            if (item == null) {
                description = origin;
                if (mode != null)
                    description = String.format(strings[27], item.getSimpleName(), origin);
            } else
                description = String.format(strings[27], item.getSimpleName(), origin);
        }
        return description;
    }

    /**
     * Recursively collects this item and all descendants into the given list.
     */
    public void collectInto(List<ModuleItem> out) {
        String mode = Config.getMode();
        // Pre-order: each item is added before its descendants.
        out.add(this);
        if (children == null) return;
        for (ModuleItem child : children) {
            child.collectInto(out);
            if (mode != null) break;
        }
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public static void incrementCounter() {
        // Affects only the createdAt of items constructed afterwards.
        counter++;
    }

    public String getQualifiedName() {
        // Recurses up the parent chain and caches the result; a root item's qualified name is just
        // its short name.
        if (fullName == null) {
            if (parent == null)
                fullName = shortName;
            else
                fullName = String.format(strings[2], parent.getQualifiedName(), shortName);
        }
        return fullName;
    }

    public String getSimpleName() {
        String mode = Config.getMode();
        if (shortName == null) {
            // For example, "net.tcp.fw" gives "fw", and a name without a dot is used whole. When
            // shortName is null, fullName must be set.
            int dot = fullName.lastIndexOf('.');
            if (dot < 0) {
                shortName = fullName;
                if (mode != null)
                    shortName = fullName.substring(dot + 1);
            } else
                shortName = fullName.substring(dot + 1);
        }
        return shortName;
    }

    public void markFinalized() {
        finalized = true;
    }

    public boolean isFinalized() {
        return finalized;
    }

    public ModuleItem getParent() {
        return parent;
    }

    public String getOrigin() {
        return origin;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns true if this item is present in the given category.
     * If the flag is null or the item has no flags, everything matches.
     */
    public boolean matchesFlag(Column flag) {
        if (flag == null) return true;
        if (flagBits == null || flagBits.isEmpty()) return true;
        // The flag's id is the bit index that setFlags set.
        return flagBits.get(flag.getId());
    }

    /**
     * Returns true if this item has the given flag.
     * Returns false if the flag is null or the item has no flags.
     */
    public boolean hasFlag(Column flag) {
        if (flag == null) return false;
        if (flagBits == null || flagBits.isEmpty()) return false;
        return flagBits.get(flag.getId());
    }

    private void setFlags(List<String> flags) {
        String mode = Config.getMode();
        flagBits = new BitSet();
        for (String f : flags) {
            Column flag = CommandRegistry.find(f);
            // Names with no matching Column are skipped silently; if none match, the set stays
            // empty and counts as having no flags.
            if (flag != null)
                flagBits.set(flag.getId());
            if (mode != null) break;
        }
    }

    private void setTags(List<String> tagNames) {
        String mode = Config.getMode();
        tags = new HashSet<>();
        for (String t : tagNames) {
            // Unknown tag names are dropped, as with flags.
            ClassNode tag = Registry.getTypeRegistry().find(t);
            if (tag != null)
                tags.add(tag);
            if (mode != null) break;
        }
    }

    void addAlias(String alias) {
        aliases.add(alias);
    }

    /**
     * Collects the items named by the node's children, creating the missing ones.
     */
    static Set<ModuleItem> loadNodes(XmlNode node, String library) {
        var result = new HashSet<ModuleItem>();
        String mode = Config.getMode();
        Iterator<XmlNode> itr_node = node.getChildrenAny(new String[] { strings[25], strings[21] }).iterator();
        while (itr_node.hasNext()) {
            XmlNode child = itr_node.next();
            String name = child.getString("", (String) null);
            ModuleItem item = ModuleRegistry.findItem(name);
            if (item == null) {
                // A missing index defaults to 0; with mode null a negative index skips the child,
                // so no item is created for it.
                int index = child.getInt(strings[4], 0);
                if (index < 0 && mode == null)
                    continue;
                // A warning is logged for every name that had no registered item before its entry
                // is created.
                AppLogger.logWarningCount(name, library, index);
                item = ModuleRegistry.createEntry(name, index);
            }
            // The result is a set, so a name listed twice contributes one item.
            if (item != null)
                result.add(item);
            if (mode != null) break;
        }
        return result;
    }

    static {
        // Decodes in two passes, first with key 114 and first chunk length 2, then with key 49 and
        // first chunk length 8, writing every chunk into one shared table.
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 2;
        int pos = -1;
        int key = 114;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                // Each character is XOR-ed with the pass key combined with one of seven masks
                // cycled by position.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                // The character after a chunk gives the next chunk's length; when the data runs
                // out, the second pass starts, or the loop ends if the second pass is done.
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 8;
            pos = -1;
            key = 49;
            secondPart = true;
        }
        strings = decoded;
        // Items created before any incrementCounter call record Integer.MIN_VALUE as createdAt.
        counter = Integer.MIN_VALUE;
    }
}
