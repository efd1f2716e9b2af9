/*
 * Collapses rows of a tree by depth, working from the leaves up. collapseRowsBelow and applyItem
 * start at the root captured by the constructor and recurse into children before judging a node,
 * so descendants are collapsed before their ancestors. A node whose user object is a Node2 is
 * collapsed when its getDepth exceeds the level or its isAtLimit reports true, and applyItem also
 * collapses Node2 nodes that the given GroupNode does not allow. When BasePanel3.getSharedSlots
 * returns non-null, recursion stops after the first child and the node's own test is skipped.
 */
package app.ui;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CollapsingRowTree extends RowSelectTree
{
    private final DefaultMutableTreeNode rootNode;

    public CollapsingRowTree(AppContext project, DefaultMutableTreeNode root)
    {
        super(project, root);
        this.rootNode = root;
    }


    /**
     * With level 2 and full traversal, every Node2 node whose getDepth is 3 or more is collapsed,
     * plus any reporting isAtLimit(2).
     */
    void collapseRowsBelow(int level)
    {
        collapseDepth(level, rootNode);
    }

    void applyItem(GroupNode fileItem, int expandedLevel)
    {
        applyItemAt(fileItem, expandedLevel, this.rootNode);
    }

    private void collapseDepth(int expandedLevel, DefaultMutableTreeNode parent)
    {
        int[] array = BasePanel3.getSharedSlots();
        for (Enumeration e = parent.children(); e.hasMoreElements(); )
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            collapseDepth(expandedLevel, node);
            if (array == null)
                continue;
            return;
        }
        Object last = parent.getUserObject();

        if (last instanceof Node2)
        {
            Node2 f = (Node2) last;
            if ((f.getDepth() > expandedLevel) || f.isAtLimit(expandedLevel))
            {
                collapsePath(new TreePath(parent.getPath()));
            }
        }
    }

    private void applyItemAt(GroupNode fileItem, int level, DefaultMutableTreeNode parent)
    {
        int[] array = BasePanel3.getSharedSlots();
        for (Enumeration e = parent.children(); e.hasMoreElements(); )
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            applyItemAt(fileItem, level, node);
            if (array == null)
                continue;
            return;
        }
        Object value = parent.getUserObject();
        if (value instanceof Node2)
        {
            Node2 field = (Node2) value;
            fileItem.getFieldEntry(field);

            if ((field.getDepth() > level) || field.isAtLimit(level))
            {
                collapsePath(new TreePath(parent.getPath()));
                // With null shared slots, a node already collapsed by depth returns here and skips
                // the allowsField test; otherwise both tests can collapse it.
                if (array == null)
                    return;
            }

            if (!fileItem.allowsField(field))
                collapsePath(new TreePath(parent.getPath()));
        }
    }
}
