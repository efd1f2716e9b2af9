/*
 * Swing TreeModel over an AppContext, rooted at a ProjectNode whose PackageNode and ClassNode2
 * descendants build and cache their child lists through the maps held here. Node constructors
 * write into these maps and into paths, so every map must exist before the root is created.
 * refresh advances lastModified, so nodes stamped before it rebuild their children on next access,
 * and tells listeners the structure below the root changed. getChild, getChildCount and isLeaf go
 * through each node's getChildren and may trigger such a rebuild.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ProjectTreeModel implements TreeModel {
    public ProjectTreeModel(AppContext project, NodeFilter filter) {
        boolean interactive = TreeEntry.isInteractive();
        this.paths = new HashMap();
        this.namespaceNodes = new HashMap();
        this.namespaceChildren = new HashMap();
        this.elementNodes = new HashMap();
        this.elementChildren = new HashMap();
        this.elementMembers = new HashMap();
        this.methodNodes = new HashMap();
        this.symbolNodes = new HashMap();
        this.listeners = new ArrayList();
        NodeFilter chosen;
        // A null filter becomes a base NodeFilter, which rejects member links, when interactive;
        // otherwise it stays null.
        if (filter == null) {
            chosen = new NodeFilter();
            if (!interactive) {
                chosen = filter;
            }
        } else {
            chosen = filter;
        }
        this.filter = chosen;

        // The root builds the whole tree eagerly, which is why this runs after all maps are
        // created.
        this.rootNode = new ProjectNode(this, project);
        // Stamped after construction; nodes whose stamp is older than this rebuild on their next
        // getChildren call.
        this.lastModified = Clock.now();
    }

    public void refresh() {
        this.lastModified = Clock.now();
        this.fireStructureChanged(this.rootNode);
    }

    protected long getLastModified() {
        return this.lastModified;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((TreeEntry) parent).getChildren().get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((TreeEntry) parent).getChildren().size();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return -1;
    }

    @Override
    public Object getRoot() {
        return this.rootNode;
    }

    @Override
    public boolean isLeaf(Object node) {
        return this.getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // The new value is not applied; only an info message is logged.
        AppLogger.logLocalized(LogLevel.INFO, messages[0]);
    }

    public TreePath getTreePath(Object node) {
        // Node constructors fill paths as the tree is built, so indexPath runs only when the map
        // is empty and then indexes just the root.
        if (this.paths.isEmpty()) {
            this.indexPath(this.rootNode);
        }

        return this.paths.get(node);
    }

    private void indexPath(Object path) {
        boolean interactive = TreeEntry.isInteractive();
        if (path instanceof TreeEntry) {
            TreeEntry node = (TreeEntry) path;
            Object value = node.getValue();
            Object[] pair = node.getExtras();
            // Nodes reporting no path components are not indexed.
            if (pair == null || pair.length == 0) {
                return;
            }

            TreePath oldPath = new TreePath(pair);
            this.paths.put(value, oldPath);
            // When not interactive, and for any object that is not a TreeEntry, the object's class
            // is logged as well.
            if (interactive) {
                return;
            }
        }

        Log.logPair(messages[1], path.getClass());
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        this.listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        this.listeners.remove(l);
    }

    private void fireStructureChanged(Object source) {
        boolean interactive = TreeEntry.isInteractive();
        // The event path holds only the source node; when not interactive only the first listener
        // is told.
        TreeModelEvent event = new TreeModelEvent(this, new Object[]{source});

        for (TreeModelListener listener : this.listeners) {
            listener.treeStructureChanged(event);
            if (!interactive) {
                break;
            }
        }

    }

    NodeFilter getFilter() {
        return this.filter;
    }

    /**
     * Tree path of each node keyed by its domain value: the AppContext for the root, the
     * NamedEntry or Item2 for the others.
     */
    final Map<Object, TreePath> paths;
    /**
     * Nodes are shared per domain value through these maps, and their cached child lists sit
     * beside them.
     */
    final Map<NamedEntry, PackageNode> namespaceNodes;
    final Map<NamedEntry, List<ClassNode2>> namespaceChildren;
    final Map<Item2, ClassNode2> elementNodes;
    final Map<Item2, List<TreeEntry>> elementChildren;
    final Map<Item2, List<MemberEntry>> elementMembers;
    final Map<NodeRef, MemberEntry> methodNodes;
    final Map<CellState, ValueEntry> symbolNodes;
    private final TreeEntry rootNode;
    private final NodeFilter filter;
    private long lastModified;
    private List<TreeModelListener> listeners;
    private static final String[] messages;

    /** Reverses the XOR masking of a stored string. */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 10;
                    break;
            }
            // Same scheme as the other decode methods but with base 74; position 0 uses 74 ^ 106 =
            // 32.
            chars[i] = (char) (chars[i] ^ (74 ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // Each stored segment is preceded by a character holding its length.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first segment's length comes from this initial char, each later one from the char
        // just before its segment, which offset steps over.
        char segment = '!';
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + segment));
            offset += segment;
            if (offset >= length) {
                break;
            }
            segment = packed.charAt(offset);
        }
        messages = decoded;
    }
}
