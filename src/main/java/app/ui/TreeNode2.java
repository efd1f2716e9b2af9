/*
 * Models a named node with an optional value and a mutable list of children. Equality and hash
 * code depend only on the name, so nodes with the same name but different values or children
 * compare equal. toString formats the name and value with a pattern decoded once at class load.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Named node with an optional value and child nodes.
 */
public class TreeNode2 {
    private final Report owner;
    private String name;
    private String value;
    /**
     * Returned live by getChildren, so children are added by editing this list directly.
     */
    private final List<TreeNode2> children = new ArrayList<>();

    public TreeNode2(Report owner,
        String name) {
        this.owner = owner;

        setName(name);
    }

    public String getName() {
        return name;
    }

    /**
     * Changing the name changes hashCode, so a node should not be renamed while it sits in a
     * hash-based set or map.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public List<TreeNode2> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.format(formatPattern, name, getValue());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // TreeNode2.
        if (o == null || getClass() != o.getClass()) return false;
        TreeNode2 n = (TreeNode2)o;
        return Objects.equals(name, n.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    // Stored encoded
    private static final String formatPattern = decode("", 41);

    private static String decode(String chunk, int key) {
        // An empty chunk returns null before the XOR loop runs.
        if (chunk.isEmpty()) return null;
        char[] chars = chunk.toCharArray();
        int k = 0;
        do {
            chars[k] = (char) (chars[k] ^ (key ^ mask(k % 7)));
            k++;
        } while (k < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 75;
            case 1:
                return 14;
            case 2:
                return 121;
            case 3:
                return 112;
            case 4:
                return 100;
            case 5:
                return 81;
            default:
                return 5;
        }
    }
}
