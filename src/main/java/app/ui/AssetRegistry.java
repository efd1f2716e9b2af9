package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Global registry of the asset tree.
 *
 * <p>
 * The tree is loaded from an XML document (see
 * {@link #load(XmlNode, ConfigStore)}) or parsed with
 * {@link #parseTree(String, XmlNode)}. Each {@link Asset} carries an integer
 * index and a BitSet of itself plus its ancestors, which makes
 * ancestor/descendant queries O(1).
 * </p>
 *
 * <p>
 * Assets are looked up by their dotted <em>name</em> via {@link #find(String)}.
 * The registry is a set of statics.
 * </p>
 */
public class AssetRegistry {

    private static final String[] strings;

    static {
        String[] decoded = new String[35];
        int count = unpack("", 6, 56, decoded, 0);
        unpack("", 8, 39, decoded, count);
        strings = decoded;
    }

    public static final String LABEL = Messages.getStyled(strings[22], TextStyle.Upper);

    private static final Set<Asset> flagged = new HashSet<Asset>();

    private static final Map<String, Asset> assetsByKey = new HashMap<String, Asset>();
    private static final List<Asset> roots = new ArrayList<Asset>();

    private static List<Asset> flatCache;
    /** Readiness flag reported by {@link #isReady()}. */
    private static boolean ready = false;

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
            return 15;
        case 1:
            return 57;
        case 2:
            return 89;
        case 3:
            return 124;
        case 4:
            return 29;
        case 5:
            return 11;
        default:
            return 108;
        }
    }

    @Override
    public String toString() {
        return LABEL;
    }

    public AssetRegistry() {
        assetsByKey.put("", Asset.ROOT);
    }

    /**
     * Loads the assets from the given XML document.
     *
     * @param doc the XML document to read
     * @param cfg source of the labels, or {@code null} to take them from the XML
     */
    public static void load(XmlNode doc, ConfigStore cfg) {
        roots.clear();

        Asset asset;
        assetsByKey.clear();
        flatCache = null;
        if (doc == null) {
            return;
        }

        XmlNode foNode = doc.getChild(strings[16]);
        if (foNode == null) {
            foNode = doc.getChild(strings[24]);
        }
        if (foNode == null) {
            foNode = doc.getChild(strings[33]);
        }

        if (foNode == null) {
            return;
        }

        List<XmlNode> assetNodes = foNode.getChildrenOfTypes(new String[] { strings[19], strings[31], strings[2] });

        for (XmlNode content : assetNodes) {
            asset = loadNode(null, content, cfg);
            if (asset != null) {
                roots.add(asset);
            }
        }
    }

    /**
     *
     * @param root the parent asset, or {@code null}
     * @param doc the XML node describing the asset
     * @param cfg source of the labels, or {@code null} to take them from the XML
     * @return The newly created asset
     */
    private static Asset loadNode(Asset root, XmlNode doc, ConfigStore cfg) {
        List<XmlNode> assets;
        // Check if node should not be processed
        if (doc.getBooleanAttribute(strings[28], false)) {
            return null;
        }

        String key = null;
        if (doc.hasAttribute(strings[4])) {
            key = doc.getAttribute(strings[12], strings[9]);
        } else {
            key = doc.getAttribute("", (String) null);
            if (key == null) {
                key = doc.getAttribute(strings[18], (String) null);
            }
            if (key == null) {
                MessageDialogs.showWarning(
                        Messages.get(strings[24]),
                        Messages.get(strings[29]));
                return null;
            }
            if (root != null) {
                key = root.getName() + key;
            }
        }
        String label;
        if (cfg == null) {
            label = doc.getText();
        } else {
            label = cfg.getOrDefault(key, "");
        }
        Asset asset = new Asset(key, label, root);
        asset.setComplete(doc.isSet(""));
        RiskFlag.readFlags(asset.getProperties(), doc);
        ScopeFlag.readFlags(asset.getFlags(), doc);
        ModifierType.readFlags(asset.getBits(), doc);

        asset.setRecurse(doc.isSet(strings[30]));
        asset.setExcluded(doc.isSet(strings[11]));

        List<String> assetKeys = readKeys(doc);
        if (assetKeys != null) {
            for (String k : assetKeys) {
                assetsByKey.put(k.trim(), asset);
            }
        }
        asset.addThreats(doc.getValue(strings[17]));
        asset.addThreats(doc.getValue(strings[14]));
        assetsByKey.put(key, asset);

        assets = doc.getChildrenOfTypes(new String[] { strings[3], strings[31], strings[5] });
        for (XmlNode t : assets) {
            Asset t2 = loadNode(asset, t, cfg);
            if (t2 != null) {
                asset.addChild(t2);
            }
        }
        return asset;
    }

    private static List<String> readKeys(XmlNode n) {
        String v = n.getAttribute(strings[25], (String) null);
        if (v == null || v.isEmpty()) {
            return null;
        }
        return StringSplitter.splitOnCommaOrSpace(v);
    }

    /**
     * Find the Asset defined by the asset name
     *
     * @param name the dotted asset name
     * @return the asset
     */
    public static Asset find(String name) {
        if (name == null) {
            return null;
        }
        name = name.trim();
        if (name.isEmpty()) {
            return null;
        }
        return assetsByKey.get(name);
    }

    /** @return the list of top-level assets */
    public static List<Asset> getRoots() {
        return roots;
    }

    /** @return flat list of all assets (recursively expanded, cached) */
    public static List<Asset> getFlat() {
        if (flatCache == null) {
            flatCache = new ArrayList<Asset>();
            for (Asset root : roots) {
                root.collectInto(flatCache);
            }
        }
        return flatCache;
    }

    // ----------------------------------------------------------------------
    // Mutation API
    // ----------------------------------------------------------------------

    public static void register(Asset asset) {
        Asset parent = asset.getParent();
        assetsByKey.put(asset.getName(), asset);
        if (parent == null) {
            roots.add(asset);
        } else {
            parent.addChild(asset);
        }
        flatCache = null;
    }

    /**
     * Returns the asset registered under {@code name} or, failing that, under the
     * nearest dotted prefix of {@code name}.
     *
     * @param name the (possibly dotted) asset name to resolve
     * @return the matching or nearest ancestor asset, or {@code null}
     */
    static Asset findAncestor(String name) {
        while (name != null && !name.isEmpty()) {
            Asset a = assetsByKey.get(name);
            if (a != null) {
                return a;
            }
            int i = name.lastIndexOf('.');
            if (i <= 0) {
                return null;
            }
            name = name.substring(0, i);
        }
        return null;
    }

    /**
     * Mark {@code asset} as flagged.
     */
    public static void flag(Asset a) {
        flagged.add(a);
    }

    /**
     * Parse an asset tree from XML. Documents of version 2 are read node by
     * node, all others through {@link #parseRoot(XmlNode)}.
     */
    public static void parseTree(String format, XmlNode doc) {
        int assetsversion = doc.getIntAttribute(strings[6], 1);
        if (assetsversion == 2) {
            parseChildren(format, doc);
        } else {
            parseRoot(doc);
        }
    }

    private static void parseChildren(String format, XmlNode doc) {
        for (XmlNode n : doc.getChildNodes()) {
            if (n.getTagName().equalsIgnoreCase(strings[1])) {
                parseNode(format, n, null);
            } else {
                AppLogger.logDescribed(format, n);
            }
        }
    }

    private static void parseNode(String format, XmlNode doc, Asset parent) {
        String nodeName;

        // Check if node should not be processed
        if (doc.getBooleanAttribute(strings[13], false)) {
            return;
        }

        nodeName = doc.getValue(strings[20]);
        if (nodeName == null) {
            AppLogger.logDescribed(format, doc);
            return;
        }
        // a leading dot marks a name relative to the parent
        if (nodeName.charAt(0) == '.' && parent != null) {
            nodeName = parent.getName() + nodeName;
        }

        final String name = nodeName;
        String label = doc.getText();
        Asset asset = find(name);
        if (asset != null) {
            // change label
            asset.setLabel(label);
        } else {
            // register the node so that deeper descendants can resolve directly by name.
            asset = new Asset(name, label, parent);
            register(asset);
        }
        // Set bit flags for asset
        RiskFlag.readFlags(asset.getProperties(), doc);
        ScopeFlag.readFlags(asset.getFlags(), doc);

        // threats listed on the node
        asset.addThreats(doc.getValue(strings[7]));
        asset.addThreats(doc.getValue(strings[0]));

        List<XmlNode> children = doc.getChildNodes();
        for (XmlNode n : children) {
            if (n.getTagName().equalsIgnoreCase(strings[31])) {
                parseNode(format, n, asset);
            } else {
                AppLogger.logDescribed(format, n);
            }
        }
    }

    /** Parses the items of a document that is not of version 2. */
    private static void parseRoot(XmlNode doc) {
        String rootName = doc.getAttribute(strings[26], (String) null);
        Asset root = find(rootName);
        if (rootName != null && !rootName.isEmpty() && root == null) {
            root = new Asset(rootName, "", null);
            root.markResolved();
            register(root);
        }
        for (XmlNode n : doc.getChildren(strings[31])) {
            parseItem(root, n);
        }
    }

    private static void parseItem(Asset parent, XmlNode doc) {
        String id;
        // Check if node should not be processed
        if (doc.getBooleanAttribute(strings[28], false)) {
            return;
        }
        String label;
        if (doc.getChild(strings[32]) != null && doc.getChild(strings[15]) != null) {
            label = doc.getChild(strings[15]).getText();
        } else {
            label = doc.getText();
        }
        String name = doc.getAttribute(strings[18], (String) null);
        if (name == null) {
            AppLogger.logLocalized(LogLevel.ERROR, strings[34]);
            return;
        }
        if (name.startsWith("") && parent != null) {
            String pn = parent.getName();
            id = pn + name;
        } else {
            id = name;
        }
        Asset asset = find(id);
        if (asset != null) {
            // the name is already registered
            String type = doc.getAttribute(strings[8], "");
            if (!strings[27].equalsIgnoreCase(type)) {
                AppLogger.logLocalized(LogLevel.WARNING, strings[21] + Messages.format(strings[23], name));
            }
        } else {
            // register the node so that deeper descendants can resolve directly by name.
            asset = new Asset(id, label, parent);
            if (parent != null) {
                asset.setComplete(parent.isComplete());
            }
            asset.markResolved();
            register(asset);
        }
        asset.addThreats(doc.getValue(strings[17]));
        asset.addThreats(doc.getValue(strings[14]));
        asset.setRiskMethod(doc.getValue(strings[10]));
        List<XmlNode> children = doc.getChildren(strings[31]);
        for (XmlNode n : children) {
            parseItem(asset, n);
        }
    }

    /**
     * Detaches the named asset from its parent, or from the top-level assets. The
     * name lookup is left unchanged.
     */
    public static void unregister(String name) {
        if (name == null) {
            return;
        }
        Asset a = find(name);
        if (a == null) {
            return;
        }
        Asset parent = a.getParent();
        if (parent == null) {
            roots.remove(a);
        } else {
            parent.getChildren().remove(a);
        }
        flatCache = null;
    }

    public static Asset lookup(String name) {
        if (name == null) {
            return null;
        }
        name = name.trim();
        if (name.isEmpty()) {
            return null;
        }
        Asset existing = assetsByKey.get(name);
        if (existing != null) {
            return existing;
        }
        // synthesize minimal intermediate nodes
        return findOrCreate(name, name);
    }

    private static Asset findOrCreate(String name, String label) {
        Asset existing = find(name);
        if (existing != null) {
            return existing;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            Asset root = new Asset(name, label, null);
            root.markResolved();
            register(root);
            return root;
        }
        String parentName = name.substring(0, dot);
        String localName = name.substring(dot + 1);
        Asset parent = findOrCreate(parentName, parentName);
        String childName = parent.getName() + "" + localName;
        Asset child = new Asset(childName, label.equals(name) ? localName : label, parent);
        child.markResolved();
        register(child);
        return child;
    }

    public static boolean isReady() {
        return ready;
    }

}
