/*
 * Holds a set of ClassNodes by wrapping a SelectionModel bound to one TypeRegistry, with size,
 * add, contains, equality and hashing all handed to that model. Iteration goes through
 * NodeIterator, which walks the registry's sorted entries and keeps those the model accepts.
 * writeEntries saves the selected nodes' primary names as XML child elements, and readEntries
 * resolves such names back through the registry's find, logging any it cannot resolve.
 */
package app.ui;

import java.util.Iterator;
import java.util.Set;

public class NodeTree2 implements Iterable<ClassNode> {

    private final SelectionModel tree;
    private static final String[] STRINGS;

    static {
        // Decodes the string table: length-prefixed parts, each XOR-masked with a key and a 7-step pattern.
        String[] table = new String[4];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int partLength = 8;
        int key = 10;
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
                        mask = 113;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 71;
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
            partLength = 6;
            key = 10;
            pos = -1;
            lastSource = true;
        }
        STRINGS = table;
    }

    public NodeTree2(TypeRegistry owner) {
        tree = new SelectionModel(owner);
    }

    /**
     * Builds a new model on the same registry as the other tree and adds all of that tree's
     * entries.
     */
    public NodeTree2(NodeTree2 other) {
        tree = new SelectionModel(other.getOwner());
        tree.addAll(other.tree);
    }

    public int size() {
        return tree.size();
    }

    public boolean isEmpty() {
        return tree.isEmpty();
    }

    public void add(ClassNode n) {
        // Null nodes are ignored.
        if (n == null) return;
        tree.add(n);
    }

    public void addAll(NodeTree2 other) {
        tree.addAll(other.tree);
    }

    public void clear() {
        tree.clear();
    }

    public boolean contains(ClassNode n) {
        return tree.contains(n);
    }

    /** @return true when this set names classes and the given class is not among them or below one of them */
    public boolean conflictsWith(ClassNode n) {
        return !tree.isEmpty() && !tree.includes(n);
    }

    /**
     * Compares only each node's primary name, exactly, and returns on the first match; with no
     * names given it returns false.
     */
    public boolean containsName(String... names) {
        Messages[] _n = TypeRegistry.getSharedArrays();
        SelectionModel paquetes = tree;
        Set<ClassNode> paquetesSet = paquetes.getNodes();
        for (String packageName : names) {
            for (ClassNode p : paquetesSet) {
                boolean b;
                if (b = p.getName().equals(packageName)) {
                    return true;
                }
                if (_n == null) {
                    break;
                }
            }
            if (_n == null) {
                break;
            }
        }
        return false;
    }

    @Override
    public Iterator<ClassNode> iterator() {
        return new NodeIterator(this,null);
    }

    @Override
    public String toString() {
        return tree.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another NodeTree2 of the exact same class can be equal, and then only when the
        // wrapped models are equal.
        if (o == null || getClass() != o.getClass()) return false;

        NodeTree2 other = (NodeTree2) o;
        return tree.equals(other.tree);
    }

    @Override
    public int hashCode() {
        return tree.hashCode();
    }

    public void writeEntries(XmlStreamWriter writer) {
        Messages[] _n = TypeRegistry.getSharedArrays();
        // Writes nothing for an empty tree. Otherwise it writes one wrapper element with a child
        // per node, in iteration order, each child holding the node's primary name.
        if (tree.size() > 0) {
            writer.startElement(STRINGS[3]);
            for (ClassNode paquetes : this) {
                writer.startElement(STRINGS[2]);
                writer.attribute("", paquetes.getName());
                writer.endElement();
                if (_n == null) {
                    return;
                }
                if (_n == null) {
                    break;
                }
            }
            writer.endElement();
        }
    }

    public void readEntries(String filename, XmlNode root) {
        Messages[] _n = TypeRegistry.getSharedArrays();
        // A null root or a missing list element leaves the contents unchanged. Resolved entries
        // are added to what the tree already holds, without clearing it first.
        if (root == null) return;
        XmlNode listNode = root.getChild(STRINGS[0]);
        if (listNode == null) return;
        for (XmlNode entryNode : listNode.getChildren(STRINGS[1])) {
            String entryName = entryNode.getAttribute("", null);
            ClassNode node = tree.getOwner().find(entryName);
            // Names the registry cannot resolve are logged with the file name and skipped.
            if (node == null) {
                AppLogger.logOnceDuplicate(entryName, filename);
                if (_n == null) {
                    tree.add(node);
                }
                continue;
            }
            tree.add(node);
            if (_n == null) {
                break;
            }
        }
    }

    public TypeRegistry getOwner() {
        return tree.getOwner();
    }

    public SelectionModel getTree() {
        return tree;
    }

    /**
     * Gives NodeIterator access to the wrapped model.
     */
    static SelectionModel treeOf(NodeTree2 tree2) {
        return tree2.tree;
    }
}
