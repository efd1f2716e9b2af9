package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory XML node. An element has a name, attributes and a chain of child nodes
 * (elements and text nodes, linked through {@code nextSibling}); a text node has no name
 * and carries character content only.
 */
public class XmlNode {

    String name;
    String content;
    final Map<String, String> attributes = new LinkedHashMap<>();
    XmlNode parent;
    XmlNode firstChild;
    XmlNode nextSibling;

    /** Creates an element with the given name. */
    public XmlNode(String name) {
        this.name = name;
    }

    /** Creates a node with the given name (null for a text node) and character content. */
    protected XmlNode(String name, String content) {
        this.name = name;
        this.content = content;
    }

    /** Creates a text node. */
    public static XmlNode createText(String text) {
        return new XmlNode(null, text);
    }

    // ---- node kind, names, structure ----

    public boolean isElement() {
        return name != null;
    }

    public String getName() {
        return name;
    }

    public String name() {
        return getName();
    }

    public String getTagName() {
        return getName();
    }

    public String tagName() {
        return getName();
    }

    public XmlNode getParent() {
        return parent;
    }

    public XmlNode getParentNode() {
        return parent;
    }

    public XmlNode getContainer() {
        return parent;
    }

    public XmlNode getNextSibling() {
        return nextSibling;
    }

    public XmlNode nextSibling() {
        return nextSibling;
    }

    public XmlNode getNext() {
        return nextSibling;
    }

    /** First child node (element or text). */
    public XmlNode getFirstChild() {
        return firstChild;
    }

    public XmlNode firstChild() {
        return firstChild;
    }

    /** Appends the given node (and the siblings chained after it) after the last node of this sibling chain. */
    public void append(XmlNode node) {
        if (node == null) {
            return;
        }
        XmlNode last = this;
        while (last.nextSibling != null) {
            last = last.nextSibling;
        }
        last.nextSibling = node;
        for (XmlNode n = node; n != null; n = n.nextSibling) {
            n.parent = parent;
        }
    }

    /** Adds the given node (and the siblings chained after it) as the last children of this node. */
    public void addChild(XmlNode node) {
        if (node == null) {
            return;
        }
        for (XmlNode n = node; n != null; n = n.nextSibling) {
            n.parent = this;
        }
        if (firstChild == null) {
            firstChild = node;
            return;
        }
        XmlNode last = firstChild;
        while (last.nextSibling != null) {
            last = last.nextSibling;
        }
        last.nextSibling = node;
    }

    /** Takes the given child node out of this node's children. */
    public void removeChild(XmlNode node) {
        if (node == null || firstChild == null) {
            return;
        }
        if (firstChild == node) {
            firstChild = node.nextSibling;
        } else {
            XmlNode n = firstChild;
            while (n.nextSibling != null && n.nextSibling != node) {
                n = n.nextSibling;
            }
            if (n.nextSibling != node) {
                return;
            }
            n.nextSibling = node.nextSibling;
        }
        node.nextSibling = null;
        node.parent = null;
    }

    // ---- text ----

    /** Character content of a text node, or the joined text children of an element (trimmed; "" if none). */
    public String getText() {
        if (!isElement()) {
            return content == null ? "" : content;
        }
        StringBuilder sb = new StringBuilder();
        if (content != null) {
            sb.append(content);
        }
        for (XmlNode n = firstChild; n != null; n = n.nextSibling) {
            if (!n.isElement() && n.content != null) {
                sb.append(n.content);
            }
        }
        return sb.toString().trim();
    }

    public String text() {
        return getText();
    }

    public String getValue() {
        return getText();
    }

    public String getContent() {
        return getText();
    }

    /** Text of the first child element with the given name, or null if there is none. */
    public String getText(String childName) {
        XmlNode child = getChild(childName);
        return child == null ? null : child.getText();
    }

    public String getChildText(String childName) {
        return getText(childName);
    }

    /** The text content read as a boolean. */
    public boolean flagValue() {
        return toBoolean(getText(), false);
    }

    // ---- children ----

    /** First child element with the given name (any element if name is null), or null. */
    public XmlNode getChild(String childName) {
        for (XmlNode n = firstChild; n != null; n = n.nextSibling) {
            if (n.isElement() && (childName == null || childName.equals(n.name))) {
                return n;
            }
        }
        return null;
    }

    /** First child element whose name is one of the given names, or null. */
    public XmlNode getChild(String[] names) {
        for (XmlNode n = firstChild; n != null; n = n.nextSibling) {
            if (n.isElement() && matches(n.name, names)) {
                return n;
            }
        }
        return null;
    }

    public XmlNode child(String childName) {
        return getChild(childName);
    }

    public XmlNode findChild(String childName) {
        return getChild(childName);
    }

    public XmlNode findChild(String[] names) {
        return getChild(names);
    }

    public XmlNode find(String[] names) {
        return getChild(names);
    }

    public XmlNode firstChild(String... names) {
        return getChild(names);
    }

    public XmlNode getFirstChild(String[] names) {
        return getChild(names);
    }

    /** Follows the path of element names from this node; null if a step is missing. */
    public XmlNode findPath(String[] path) {
        XmlNode node = this;
        for (String step : path) {
            node = node.getChild(step);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    public boolean hasChild(String childName) {
        return getChild(childName) != null;
    }

    /** All child elements. */
    public List<XmlNode> getChildren() {
        List<XmlNode> result = new ArrayList<>();
        for (XmlNode n = firstChild; n != null; n = n.nextSibling) {
            if (n.isElement()) {
                result.add(n);
            }
        }
        return result;
    }

    /** Child elements whose name is one of the given names. */
    public List<XmlNode> getChildren(String... names) {
        List<XmlNode> result = new ArrayList<>();
        for (XmlNode n = firstChild; n != null; n = n.nextSibling) {
            if (n.isElement() && matches(n.name, names)) {
                result.add(n);
            }
        }
        return result;
    }

    public List<XmlNode> getChildList() {
        return getChildren();
    }

    public List<XmlNode> getChildList(String childName) {
        return getChildren(childName);
    }

    public List<XmlNode> getChildElements() {
        return getChildren();
    }

    public List<XmlNode> getChildElements(String childName) {
        return getChildren(childName);
    }

    public List<XmlNode> getChildNodes() {
        return getChildren();
    }

    public List<XmlNode> childNodes() {
        return getChildren();
    }

    public List<XmlNode> children(String childName) {
        return getChildren(childName);
    }

    public List<XmlNode> childrenNamed(String childName) {
        return getChildren(childName);
    }

    public List<XmlNode> getChildrenNamed(String... names) {
        return getChildren(names);
    }

    public List<XmlNode> getNamedElements(String childName) {
        return getChildren(childName);
    }

    public List<XmlNode> getElements(String childName) {
        return getChildren(childName);
    }

    public List<XmlNode> findChildren(String[] names) {
        return getChildren(names);
    }

    public List<XmlNode> listChildren(String[] names) {
        return getChildren(names);
    }

    public List<XmlNode> getChildrenAny(String[] names) {
        return getChildren(names);
    }

    public List<XmlNode> getChildrenOfTypes(String[] names) {
        return getChildren(names);
    }

    public List<XmlNode> childrenOf(String... names) {
        return getChildren(names);
    }

    public List<XmlNode> findAll(String... names) {
        return getChildren(names);
    }

    /** Iterates the child elements with the given name (all child elements if name is null). */
    public Iterator<XmlNode> childIterator(String childName) {
        return new NamedNodeIterator(childName, this);
    }

    private static boolean matches(String value, String[] names) {
        if (names == null) {
            return true;
        }
        for (String n : names) {
            if (n != null && n.equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- attributes ----

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /** Names of the attributes, in document order. */
    public List<String> getAttributeList() {
        return new ArrayList<>(attributes.keySet());
    }

    public void putAttribute(String key, String value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    public boolean hasAttr(String key) {
        return hasAttribute(key);
    }

    public boolean has(String key) {
        return hasAttribute(key);
    }

    public boolean attributeEquals(String key, String value) {
        String v = attributes.get(key);
        return v != null && v.equals(value);
    }

    /** Attribute value, or null if absent. */
    public String getAttribute(String key) {
        return attributes.get(key);
    }

    /** Attribute value, or the default if absent. */
    public String getAttribute(String key, String def) {
        String v = attributes.get(key);
        return v == null ? def : v;
    }

    public String attr(String key) {
        return getAttribute(key);
    }

    public String attrOrNull(String key) {
        return getAttribute(key);
    }

    public String attribute(String key) {
        return getAttribute(key);
    }

    public String attributeValue(String key) {
        return getAttribute(key);
    }

    public String getAttributeValue(String key) {
        return getAttribute(key);
    }

    public String findAttribute(String key) {
        return getAttribute(key);
    }

    public String readAttribute(String key) {
        return getAttribute(key);
    }

    public String getValue(String key) {
        return getAttribute(key);
    }

    public String getValue(String key, String def) {
        return getAttribute(key, def);
    }

    public String attr(String key, String def) {
        return getAttribute(key, def);
    }

    public String attribute(String key, String def) {
        return getAttribute(key, def);
    }

    public String attributeOrDefault(String key, String def) {
        return getAttribute(key, def);
    }

    public String getAttributeOrDefault(String key, String def) {
        return getAttribute(key, def);
    }

    public String getAttributeOr(String key, String def) {
        return getAttribute(key, def);
    }

    public String getString(String key, String def) {
        return getAttribute(key, def);
    }

    public String getStringOr(String key, String def) {
        return getAttribute(key, def);
    }

    // int attributes

    /** Attribute read as an int, or the default if absent or not a number. */
    public int getIntAttribute(String key, int def) {
        String v = attributes.get(key);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getAttribute(String key, int def) {
        return getIntAttribute(key, def);
    }

    public int getInt(String key, int def) {
        return getIntAttribute(key, def);
    }

    public int getIntOr(String key, int def) {
        return getIntAttribute(key, def);
    }

    public int attr(String key, int def) {
        return getIntAttribute(key, def);
    }

    public int attribute(String key, int def) {
        return getIntAttribute(key, def);
    }

    public int intAttribute(String key, int def) {
        return getIntAttribute(key, def);
    }

    public int getAttributeInt(String key, int def) {
        return getIntAttribute(key, def);
    }

    public int getAttributeOrDefault(String key, int def) {
        return getIntAttribute(key, def);
    }

    public int getNumberAttribute(String key, int def) {
        return getIntAttribute(key, def);
    }

    // floating point attributes

    /** Attribute read as a double, or the default if absent or not a number. */
    public double getDouble(String key, double def) {
        String v = attributes.get(key);
        if (v == null) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double getDoubleOr(String key, double def) {
        return getDouble(key, def);
    }

    public float getFloat(String key, float def) {
        return (float) getDouble(key, def);
    }

    public float attr(String key, float def) {
        return getFloat(key, def);
    }

    // boolean attributes

    static boolean toBoolean(String v, boolean def) {
        if (v == null) {
            return def;
        }
        v = v.trim();
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1")) {
            return true;
        }
        if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equals("0")) {
            return false;
        }
        return def;
    }

    /** Attribute read as a boolean ("true"/"yes"/"1"), or the default if absent. */
    public boolean getBooleanAttribute(String key, boolean def) {
        return toBoolean(attributes.get(key), def);
    }

    public boolean getBooleanAttribute(String key) {
        return getBooleanAttribute(key, false);
    }

    public boolean getBoolean(String key) {
        return getBooleanAttribute(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBooleanAttribute(key, def);
    }

    public boolean getBooleanOr(String key, boolean def) {
        return getBooleanAttribute(key, def);
    }

    public boolean getAttributeBool(String key, boolean def) {
        return getBooleanAttribute(key, def);
    }

    public boolean booleanAttribute(String key, boolean def) {
        return getBooleanAttribute(key, def);
    }

    public boolean boolAttribute(String key, boolean def) {
        return getBooleanAttribute(key, def);
    }

    public boolean boolAttr(String key, boolean def) {
        return getBooleanAttribute(key, def);
    }

    public boolean attrFlag(String key, boolean def) {
        return getBooleanAttribute(key, def);
    }

    public boolean getFlag(String key, boolean def) {
        return getBooleanAttribute(key, def);
    }

    public boolean getFlag(String key) {
        return getBooleanAttribute(key, false);
    }

    public boolean hasFlag(String key) {
        return getBooleanAttribute(key, false);
    }

    public boolean isFlagSet(String key) {
        return getBooleanAttribute(key, false);
    }

    public boolean isSet(String key) {
        return getBooleanAttribute(key, false);
    }

    public boolean isEnabled(String key) {
        return getBooleanAttribute(key, false);
    }

    // ---- checks ----

    /**
     * Checks that this element has the expected name.
     *
     * @throws IllegalArgumentException if the name differs
     */
    public void validateAttributes(String expectedName) {
        if (expectedName != null && !expectedName.isEmpty() && !expectedName.equals(name)) {
            throw new IllegalArgumentException("<" + name + "> found where <" + expectedName + "> was expected");
        }
    }

    /**
     * Checks that this element carries only attributes of the given names.
     *
     * @throws IllegalArgumentException naming the source and the first unknown attribute
     */
    public void expectAttributes(String source, String[] allowed) {
        List<String> known = Arrays.asList(allowed);
        for (String key : attributes.keySet()) {
            if (!known.contains(key)) {
                throw new IllegalArgumentException(source + ": unexpected attribute '" + key + "' in <" + name + ">");
            }
        }
    }

    // ---- output ----

    /** Escapes the XML special characters of a text or attribute value. */
    public static String escapeText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        if (!isElement()) {
            return escapeText(content);
        }
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escapeText(a.getValue())).append('"');
        }
        if (firstChild == null && content == null) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        if (content != null) {
            sb.append(escapeText(content));
        }
        for (XmlNode n = firstChild; n != null; n = n.nextSibling) {
            sb.append(n);
        }
        return sb.append("</").append(name).append('>').toString();
    }
}
