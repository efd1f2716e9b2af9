/*
 * Turns XML elements into Node2 trees and places them in the registry's node tree. buildNode
 * recursively builds nested elements, and appendNodes positions each result beside, inside or
 * before a node found by id, or at the top level. All attribute and element names come from the
 * string table filled by the class initializer.
 */
package app.ui;

public class TreeBuilder2 {

    private static final String[] strings;

    private static Node2 buildNode(XmlNode xml) {
        Node2 node = null;
        String name = null;

        // Exceptions are logged, not thrown, so a failure midway returns the node built so far, or
        // null if it failed before creation.
        try {
            name = xml.getAttribute(strings[12]);
            // A blank name yields null, and nested elements are then not read.
            if (TextUtil.isBlank(name)) return null;

            node = new Node2(name);
            node.setDescription(xml.getText());
            if (xml.hasAttribute(strings[0]))
                node.setImportance(IconSize.fromOrdinal(xml.getIntAttribute(strings[8], IconSize.IMPORTANT.ordinal())));
            if (xml.hasAttribute(strings[9])) {
                // The four attribute groups share one ItemInfo, created lazily by the first group
                // that is present.
                ItemInfo info = getOrCreateInfo(node);
                for (String s : xml.getAttribute(strings[5]).split(strings[6]))
                    info.setTag(s.trim());
            }
            if (xml.hasAttribute(strings[17])) {
                ItemInfo info = getOrCreateInfo(node);
                for (String s : xml.getAttribute(strings[10]).split(strings[11]))
                    info.setSource(s.trim());
            }
            if (xml.hasAttribute(strings[14])) {
                ItemInfo info = getOrCreateInfo(node);
                for (String s : xml.getAttribute(strings[2]).split(strings[11]))
                    info.setLabel(s.trim());
            }
            if (xml.hasAttribute(strings[7])) {
                ItemInfo info = getOrCreateInfo(node);
                for (String s : xml.getAttribute(strings[4]).split(strings[11]))
                    info.setTarget(s.trim());
            }
            // Children are built depth-first and attached to this node through the node tree; a
            // null child is dropped.
            for (XmlNode child : xml.getNamedElements(strings[13])) {
                Node2 childNode = buildNode(child);
                if (childNode != null) Registry.getNodeTree().attachNode(node, childNode);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return node;
    }

    /**
     * ==========================
     *
     * Lookups methods
     *
     */
    private static Node2 findNode(XmlNode xml, String key) {
        // A missing or blank id gives null without a registry lookup.
        String guid = xml.getAttribute(key);
        return TextUtil.isBlank(guid) ? null : Registry.findNode(guid);
    }

    /**
     * ==========================
     *
     * Static methods
     *
     */
    public static void appendNodes(XmlNode xml) {
        Messages[] messages = EditorBase.getCache();

        for (XmlNode entry : xml.getChildElements(strings[15])) {
            Node2 item = buildNode(entry);
            if (item == null) {
                if (messages != null) continue;
            }

            Node2 anchor, parent;
            // While the shared cache is set, the first key that resolves decides placement. The
            // order is: just after the first anchor, as a child of the second anchor at index -1,
            // then just before the third anchor. With no anchor found, the node is added at the
            // top level.
            anchor = findNode(entry, strings[16]);
            if (anchor != null) {
                parent = anchor.getParent();
                // indexOf(anchor) + 1 puts the new node immediately after its sibling anchor.
                parent.insertChild(parent.getChildren().indexOf(anchor) + 1, item);
                if (messages != null) continue;
            }
            anchor = findNode(entry, strings[3]);
            if (anchor != null) {
                anchor.insertChild(-1, item);
                if (messages != null) continue;
            }
            anchor = findNode(entry, strings[1]);
            if (anchor != null) {
                parent = anchor.getParent();
                parent.insertChild(parent.getChildren().indexOf(anchor), item);
                if (messages != null) continue;
            }

            Registry.getNodeTree().addNode(item);
            if (messages == null) break;
        }
    }

    private static ItemInfo getOrCreateInfo(Node2 node) {
        ItemInfo info = node.getInfo();
        if (info == null) {
            info = new ItemInfo();
            node.setInfo(info);
        }
        return info;
    }

    /**
     * ==========================
     *
     * Decodes the string table
     *
     */
    static {
        // Fills the 18 slots by cutting chunks from a source string. The first chunk has a fixed
        // length, and each later chunk's length is the char that follows the previous chunk. Each
        // char is XOR-ed with a key and a repeating pattern. The loop then switches once to a
        // second source with its own key and starting length.
        String[] values = new String[18];
        String source = "";
        int length = source.length();
        char chunkLength = 6;
        int index = -1;
        int slot = 0;
        int key = 101;
        boolean secondSource = false;

        while (true) {
            if (source.isEmpty()) break;
            char[] chars = source.substring(++index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] ^= key ^ "q\u0017=\u001c}\r/".charAt(pos % 7);
                pos++;
            } while (pos < chars.length);
            values[slot++] = new String(chars).intern();

            if ((index += chunkLength) < length) {
                chunkLength = source.charAt(index);
                continue;
            }
            if (secondSource) {
                break;
            }
            secondSource = true;
            source = "";
            length = source.length();
            chunkLength = 5;
            index = -1;
            key = 71;
        }
        strings = values;
    }
}
