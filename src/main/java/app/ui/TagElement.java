package app.ui;

import javax.swing.Icon;

public class TagElement extends Node2 {
    private String alias;
    private String cachedText;
    private final String mode;
    private String target;
    private static final String[] keys;

    public static TagElement getOrCreate(String namespace, String tagName) {
        NodeTree tree = Registry.getNodeTree();
        TagElement element;
        if (namespace == null) {
            element = tree.getEndpoint(tagName);
            if (element == null) {
                element = new TagElement(null, tagName);
                tree.putEndpoint(tagName, element);
            }
        } else {
            element = tree.getNestedEndpoint(namespace, tagName);
            if (element == null) {
                element = new TagElement(namespace, tagName);
                tree.putEndpoint(tagName, element);
            }
        }
        return element;
    }

    private TagElement(String name, String tagType) {
        super(tagType);
        this.mode = name;
    }

    public static TagElement fromAttributes(String name, XmlNode node) {
        String[] k = keys;
        String tagName = node.getAttribute(k[16], (String) null);
        if (tagName == null) {
            MessageDialogs.showWarning(Messages.getMessage(k[4]), node.getText());
            return null;
        }
        TagElement element = getOrCreate(name, tagName);
        element.setDisplayName(node.getText());
        String[] k2 = keys;
        element.setImportance(IconSize.fromValue(node.getIntAttribute(k2[1], IconSize.IMPORTANT.ordinal())));
        element.setCount(node.getIntAttribute(k2[2], 0));
        element.setReference(new AttributeSet(node.getAttribute(k2[9], k2[5])));
        element.setInline(node.getBooleanAttribute(k2[6]));
        element.setRequired(node.getBooleanAttribute(k2[0]));
        element.setHidden(node.getBooleanAttribute(k2[3]));
        XmlNode qualifier = node.getChild(k2[8]);
        if (qualifier != null)
            element.setExtra(Criterion.parse(qualifier));

        XmlNode targetNode = node.getChild(keys[12]);
        if (targetNode != null)
            element.setTargetText(targetNode.getText());

        XmlNode aliasNode = node.getChild(keys[7]);
        if (aliasNode != null)
            element.setAlias(aliasNode.getText());
        return element;
    }

    @Override
    public void setReference(AttributeSet sources) {
        super.setReference(sources);
        cachedText = null;
    }

    @Override
    public void setInline(boolean inline) {
        super.setInline(inline);
        cachedText = null;
    }

    @Override
    public void setRequired(boolean required) {
        super.setRequired(required);
        cachedText = null;
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
        cachedText = null;
    }

    @Override
    public void writeTo(XmlStreamWriter out, String tag) {
        String tagName = (tag != null) ? tag : keys[19];
        out.attribute(tagName, getName());
        if (mode != null)
            out.attribute(keys[11], mode);
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public void setDisplayName(String displayName) {
        super.setDisplayName(displayName);
        cachedText = null;
    }

    @Override
    public void setImportance(IconSize size) {
        super.setImportance(size);
        cachedText = null;
    }

    public void setAlias(String value) {
        alias = value;
    }

    @Override
    public Icon getIcon() {
        if (mode == null)
            return null;
        Report def = Report.find(mode);
        if (def != null && def.getIcon() != null)
            return def.getIcon();
        return super.getIcon();
    }

    @Override
    public String toString() {
        if (cachedText == null) {
            StringBuilder builder = new StringBuilder();
            String[] k = keys;
            if (ExemptionRegistry.isExempt(k[14]))
                builder.append(k[18]);
            builder.append(String.format(k[17], getDisplayName()));
            if (isCounted()) {
                if (getCount() == 1)
                    builder.append(keys[15]);
                if (getCount() == 2)
                    builder.append(keys[13]);
            }
            if (getImportance() != IconSize.IMPORTANT) {
                builder.append('{').append(getImportance().ordinal()).append(keys[10]);
            }
            String description = getDescription();
            if (description != null) {
                builder.append(description);
            }
            cachedText = builder.toString();
        }
        return cachedText;
    }

    public void setTargetText(String value) {
        target = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass()) {
            return false;
        } else {
            TagElement element = (TagElement) other;
            if (getName() == null || element.getName() == null)
                return false;
            if (mode == null)
                return getName().equals(element.getName());
            return mode.equals(element.mode) && getName().equals(element.getName());
        }
    }

    @Override
    public int hashCode() {
        int hash;
        if (getName() == null)
            hash = 17;
        else if (mode == null) {
            hash = getName().hashCode();
        } else {
            hash = mode.hashCode() * 31 + getName().hashCode();
        }
        return hash;
    }

    public String getNamespace() {
        return mode;
    }

    // Decodes the string table used by this class.
    static {
        String[] d = new String[20];
        int n = 0;
        String s = "";
        int l = "".length();
        char c = '\u0003';
        int i = -1;
        outer: while (true) {
            if (s.isEmpty()) { keys = d; break; }
            int seed = 68;
            i++;
            String seg = s.substring(i, i + c);
            int state = -1;
            while (true) {
                int branch = state;
                int branchCopy = state;
                char[] chars = seg.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buf = chars;
                int seedCopy = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufCopy = buf;
                        int seedAlias = seedCopy;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String value = new String(buf).intern();
                            int limitAlias = limit;
                            switch (branch) {
                                case 0:
                                    d[n++] = value;
                                    if ((i += c) < l) {
                                        c = s.charAt(i);
                                        break;
                                    }
                                    keys = d;
                                    break outer;
                                default:
                                    d[n++] = value;
                                    if ((i += c) < l) {
                                        c = s.charAt(i);
                                        continue outer;
                                    }
                                    s = "";
                                    l = "".length();
                                    c = '\u0003';
                                    i = -1;
                                    break;
                            }
                            seed = 106;
                            i++;
                            seg = s.substring(i, i + c);
                            state = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorSeed = seedCopy;
                    char[] dest = buf;
                    int index = pos;
                    while (true) {
                        char[] out = dest;
                        int at = index;
                        int key = xorSeed;
                        char ch = dest[index];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 104;
                                break;
                            case 1:
                                mask = 84;
                                break;
                            case 2:
                                mask = 83;
                                break;
                            case 3:
                                mask = 38;
                                break;
                            case 4:
                                mask = 41;
                                break;
                            case 5:
                                mask = 119;
                                break;
                            default:
                                mask = 51;
                                break;
                        }
                        out[at] = (char) (ch ^ (key ^ mask));
                        pos++;
                        if (seedCopy != 0) {
                            pending = 1;
                            break;
                        }
                        xorSeed = seedCopy;
                        dest = buf;
                        index = seedCopy;
                    }
                }
            }
        }
    }
}
