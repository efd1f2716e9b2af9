/*
 * Holds the state of one drag in the tree: the dragged node, the node under the pointer and the
 * drag context, which TreeDropHandler reads. An Item2 dropped onto an item marked visited here is
 * refused.
 */
package app.ui;

import java.awt.dnd.DragSourceContext;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

class DragState
{
    final MainWindow2 owner;
    final SelectableTree2 tree;
    DefaultMutableTreeNode sourceNode = null;
    DefaultMutableTreeNode targetNode = null;
    DragSourceContext dragContext = null;
    private Set<Item2> visitedNodes = new HashSet<Item2>();

    DragState(final MainWindow2 owner, final SelectableTree2 tree)
    {
        this.owner = owner;
        this.tree = tree;
    }

    public void clearVisited()
    {
        visitedNodes.clear();
    }

    /**
     * Marks the item and, recursively, its descendants; in headless mode only the first child at
     * each level is followed.
     */
    public void markSubtreeVisited(final Item2 item)
    {
    	final boolean single = TreeEntry.isHeadless();
        visitedNodes.add(item);
        for (final Item2 child : item.getChildren())
        {
            markSubtreeVisited(child);
            if (single) break;
        }
    }

    boolean isNotVisited(final Item2 item)
    {
        return visitedNodes.contains(item) == false;
    }
}
