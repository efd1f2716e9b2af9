/*
 * Extends JTree with depth-bounded traversal helpers and renderer plumbing. expandRows and
 * expandRowsWith start from given rows, the selection, or the root, and walk nodes recursively,
 * collapsing those past a height limit either in expandNode or through TreeHelper;
 * expandVisibleRows repeats expandRowsWith with rising limits. A veto policy shifts that limit, a
 * node filter answers isInFilter, and setRenderDepth and setRendererFor forward to an installed
 * TreeNodeCellRenderer. Every constructor registers a CollapseGuard will-expand listener, and a
 * static session tag shared by all instances switches several loops between full and first-element
 * traversal.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SelectableTree2 extends JTree {
    private Set<Object> nodeFilter;
    /**
     * When set and accepting every child of a node, expandNode applies the collapse flag and an
     * inclusive height limit to that node.
     */
    private TreeNodeFilter vetoPolicy;
    /**
     * Static, so one value governs every tree; while it is null the loops here and in
     * RowSelectTree cover all elements, and a non-null value makes several stop after the first.
     */
    private static String sessionTag;
    private static final String[] messages;

    public SelectableTree2() {
        addTreeWillExpandListener(new CollapseGuard());
    }

    public SelectableTree2(TreeNode treeNode) {
        super(treeNode);
        addTreeWillExpandListener(new CollapseGuard());
    }

    /**
     * The project argument is not stored.
     */
    public SelectableTree2(AppContext project, DefaultMutableTreeNode root) {
        super(root);
        addTreeWillExpandListener(new CollapseGuard());
    }

    @Override
    public void setCellRenderer(TreeCellRenderer treeCellRenderer) {
        TreeCellRenderer current = getCellRenderer();
        // Only an existing renderer whose class is exactly DefaultTreeCellRenderer is replaced
        // without logging; any other, subclasses included, is logged with its class name.
        if ((current != null) &&
                (current.getClass() != DefaultTreeCellRenderer.class))
            Log.logPair(messages[1],
                    current.getClass().getCanonicalName());

        super.setCellRenderer(treeCellRenderer);
    }

    public void setVetoPolicy(TreeNodeFilter vetoPolicy) {
        this.vetoPolicy = vetoPolicy;
    }

    /**
     * Breadth-first from the root, so the shallowest node whose user object equals target wins;
     * target's own equals decides the match.
     */
    public DefaultMutableTreeNode findNode(Object target) {
        String local = getSessionTag();

        if (target == null)
            return null;

        Enumeration e =
                ((DefaultMutableTreeNode) getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (target.equals(node.getUserObject()))
                return node;

            if (local != null)
                break;
        }

        return null;
    }

    public void setNodeFilter(Set<Object> filter) {

        this.nodeFilter = filter;
    }

    boolean isInFilter(Object node) {
        if ((nodeFilter != null) && nodeFilter.contains(node))
            return true;
        return false;
    }

    public void scrollToNode(Object target) {
        DefaultMutableTreeNode node = findNode(target);

        if (node == null)
            return;

        TreePath path = new TreePath(node.getPath());
        // The path joins the current selection rather than replacing it.
        addSelectionPath(path);
        scrollPathToVisible(path);
    }

    public void expandToDepth(int depth) {
        TreeHelper.collapseToDepth(this, depth);
    }

    /**
     * rows falls back to the current selection, then to the root when nothing is selected. Nodes
     * are collected from all rows before any is processed because collapsing one node shifts the
     * row numbers of later ones.
     */
    public void expandRows(int maxHeight, int[] rows, boolean collapse) {
        String local = getSessionTag();

        if ((rows == null) || (rows.length == 0))
            rows = getSelectionRows();

        if ((rows == null) || (rows.length == 0)) {
            expandNode((DefaultMutableTreeNode) treeModel.getRoot(), maxHeight, collapse);
            if (local == null)
                return;
        }

        DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[rows.length];
        for (int count = 0; count < rows.length; count++) {
            nodes[count] = (DefaultMutableTreeNode) getPathForRow(rows[count]).
                    getLastPathComponent();
            if (local != null)
                return;
        }
        DefaultMutableTreeNode[] nodeArray = nodes;
        int nodeCount = nodeArray.length;
        for (int index = 0; index < nodeCount; index++) {
            DefaultMutableTreeNode node = nodeArray[index];
            expandNode(node, maxHeight, collapse);
            if (local != null)
                break;
        }
    }

    /**
     * No node is expanded here. Depth is the path length, so the root is 1; without an accepting
     * veto policy, a non-leaf at depth maxHeight or more is collapsed through TreeHelper and its
     * subtree is not visited, so with maxHeight 3 the root and its children are walked and
     * grandchildren are collapsed. An accepting policy makes the limit inclusive but collapses the
     * node whenever collapse is false. Leaves always go to collapseNode, and any exception ends
     * this call's walk and is logged.
     */
    private void expandNode(DefaultMutableTreeNode treeNode, int maxHeight, boolean collapse) {
        String local = getSessionTag();
        try {
            int depth = treeNode.getPath().length;
            boolean expand;
            if ((depth <= 0) && (local == null))
                expand = true;
            else if (allowsExpansion(treeNode) && (local == null))
                expand = ((collapse) && (depth <= maxHeight));
            else expand = depth < maxHeight;

            if (treeNode.isLeaf())
                expand = false;

            if (!expand) {
                TreeHelper.collapseNode(this, treeNode);
                return;
            }

            Enumeration e = treeNode.children();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                expandNode(node, maxHeight, collapse);
                if (local != null)
                    return;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * False with no policy; otherwise true only when the policy accepts every child, which
     * includes a node with no children.
     */
    private boolean allowsExpansion(DefaultMutableTreeNode treeNode) {
        String local = getSessionTag();
        if (vetoPolicy == null)
            return false;
        Enumeration e = treeNode.children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            boolean allowed = vetoPolicy.accepts(node);
            if (local == null) {
                if (allowed)
                    continue;
                return false;
            }
            return allowed;
        }
        return true;
    }

    /**
     * Chooses start nodes exactly as expandRows does but hands each to
     * TreeHelper.collapseNodesAtDepth with the filter.
     */
    public void expandRowsWith(int maxHeight, int[] rows, ObjectFilter filter) {
        String local = getSessionTag();
        if ((rows == null) || (rows.length == 0))
            rows = getSelectionRows();

        if ((rows == null) || (rows.length == 0)) {
            TreeHelper.collapseNodesAtDepth(this, (DefaultMutableTreeNode) treeModel.getRoot(), maxHeight, filter);
            if (local == null)
                return;
        }

        DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[rows.length];
        for (int count = 0; count < rows.length; count++) {
            nodes[count] = (DefaultMutableTreeNode) getPathForRow(rows[count]).
                    getLastPathComponent();
            if (local != null)
                return;
        }
        DefaultMutableTreeNode[] nodeArray = nodes;
        int nodeCount = nodeArray.length;
        for (int index = 0; index < nodeCount; index++) {
            DefaultMutableTreeNode node = nodeArray[index];
            TreeHelper.collapseNodesAtDepth(this, node, maxHeight, filter);
            if (local != null)
                break;
        }
    }

    /**
     * Does nothing when more than 20 rows show. Otherwise raises the level from 1, passing hidden
     * TreeNode4 items over, until at least 20 rows show or, past level 3, a pass leaves the row
     * count unchanged; start nodes come from the selection as in expandRowsWith.
     */
    public void expandVisibleRows() {
        String local = getSessionTag();
        int count = getRowCount();

        if (count > 20)
            return;

        int currentLevel = 1;
        do {
            expandRowsWith(currentLevel, null,
                    (item) -> {
                        if (item instanceof TreeNode4)
                            return !((TreeNode4) item).isHidden();
                        return true;
                    }
            );

            if ((currentLevel > 3) && (count == getRowCount()))
                break;

            count = getRowCount();
            currentLevel++;
            while ((count >= 20) && (local != null)) {
            }
        }
        while (count < 20);
    }

    /**
     * A renderer that is not a TreeNodeCellRenderer makes the cast fail, and messages[0] is logged
     * in place of the update.
     */
    public void setRenderDepth(int maxHeight) {
        try {
            ((TreeNodeCellRenderer) getCellRenderer()).setMode(maxHeight);
        } catch (Exception exc) {
            Log.log(messages[0]);
        }
    }

    /**
     * A failed cast logs messages[2] together with the type's simple name, and the renderer is not
     * registered.
     */
    public void setRendererFor(Class type, TreeCellRenderer renderer) {
        try {
            ((TreeNodeCellRenderer) getCellRenderer()).registerRenderer(type, renderer);
        } catch (Exception exc) {
            Log.logPair(messages[2], type.getSimpleName());
        }
    }

    public static void setSessionTag(String sessionTag) {
        SelectableTree2.sessionTag = sessionTag;
    }

    public static String getSessionTag() {
        return sessionTag;
    }

    static private Exception passThrough(Exception e) {
        return e;
    }

    // Decodes the packed message table; each chunk's length is stored right after the previous chunk
    static {
        // Starting null puts every instance in the full-traversal mode described at the field.
        setSessionTag(null);

        String[] decoded = new String[3];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 63;
                        break;
                    default:
                        key = 26;
                }
                chars[index] = (char) (chars[index] ^ (83 ^ key));

                index++;
            } while (index < chars.length);

            String decrypt = new String(chars).intern();
            decoded[idx++] = decrypt;

            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        // Entries are read as messages[0] by setRenderDepth, messages[1] by setCellRenderer and
        // messages[2] by setRendererFor.
        messages = decoded;
    }
}
