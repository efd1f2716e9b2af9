package app.ui;

import java.util.Objects;

public class Target {
    private Item2 source;
    private GroupNode node;
    private Asset ref;
    private TreeNode3 holder;
    private Record extra;
    private int hashCache;

    public Target() {
    }

    Target(Item2 source, Asset link) {
        this.reset(source, link);
    }

    void reset(Item2 source, Asset link) {
        this.source = source;
        this.node = null;
        this.ref = link;
        this.holder = null;
        this.extra = null;
        this.hashCache = 0;
    }

    Target(GroupNode group, TreeNode3 holder, Record extra) {
        this.resetFrom(group, holder, extra);
    }

    void resetFrom(GroupNode group, TreeNode3 holder, Record extra) {
        if (holder != null && holder.getBody() != null) {
            holder = holder.getBody();
        }
        if (holder != null && holder.getHeader() != null) {
            holder = holder.getHeader();
        }
        this.source = null;
        this.node = group;
        this.ref = null;
        this.holder = holder;
        this.extra = extra;
        this.hashCache = 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (this.getClass() != other.getClass()) {
            return false;
        }
        Target that = (Target)other;
        if (!Objects.equals(this.source, that.source)) {
            return false;
        }
        if (!Objects.equals(this.node, that.node)) {
            return false;
        }
        if (!Objects.equals(this.ref, that.ref)) {
            return false;
        }
        if (!Objects.equals(this.holder, that.holder)) {
            return false;
        }
        return Objects.equals(this.extra, that.extra);
    }

    @Override
    public int hashCode() {
        if (this.hashCache == 0) {
            this.hashCache = this.source != null ? this.source.hashCode() : 0;
            this.hashCache = 31 * this.hashCache + (this.node != null ? this.node.hashCode() : 0);
            this.hashCache = 31 * this.hashCache + (this.ref != null ? this.ref.hashCode() : 0);
            this.hashCache = 31 * this.hashCache + (this.holder != null ? this.holder.hashCode() : 0);
            this.hashCache = 31 * this.hashCache + (this.extra != null ? this.extra.hashCode() : 0);
        }
        return this.hashCache;
    }

    public Item2 getSource() {
        return this.source;
    }

    public GroupNode getNode() {
        return this.node;
    }

    public Asset getRef() {
        return this.ref;
    }

    public Node2 getHolderAsNode2() {
        try {
            return (Node2)this.holder;
        } catch (Exception e) {
            return null;
        }
    }

    public CatalogItem getHolderAsCatalogItem() {
        try {
            return (CatalogItem)this.holder;
        } catch (Exception e) {
            return null;
        }
    }

    public TreeNode3 getHolder() {
        return this.holder;
    }

    public Record getExtra() {
        return this.extra;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (this.source != null) {
            result.append(strings[3]).append(this.source.getTitle()).append(strings[4]);
        }
        if (this.node != null) {
            result.append(strings[5]).append(this.node.getName()).append(strings[6]);
        }
        if (this.ref != null) {
            result.append(strings[2]).append(this.ref.getName()).append(strings[6]);
        }
        if (this.holder != null) {
            result.append(strings[1]).append(this.holder.getTitle()).append(strings[6]);
        }
        if (this.extra != null) {
            result.append(strings[0]).append(this.extra.getName()).append(strings[6]);
        }
        return result.toString();
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 118;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 88;
            secondPart = true;
        }
        strings = decoded;
    }
}
