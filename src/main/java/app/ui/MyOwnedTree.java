/*
 * Provides tooltips for a tree owned by a MainWindow2: the node under the pointer is located by
 * row and path, and an Item2 user object gets the string returned by isInFilter on the owner's
 * history; no row, no path or another node type give null, meaning no tooltip.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class MyOwnedTree extends SelectableTree2
{
    final MainWindow2 owner;

    MyOwnedTree(MainWindow2 owner, AppContext project, DefaultMutableTreeNode root)
    {
        super(project, root);
        this.owner = owner;
    }

    @Override
    public String getToolTipText(MouseEvent event)
    {
        int mouseX = event.getX(), mouseY = event.getY();
        int row = this.getRowForLocation(mouseX, mouseY);
        if (row == -1) return null;

        TreePath path = this.getPathForLocation(mouseX, mouseY);
        if (path == null)
            return null;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        Object target = node.getUserObject();
        if (target instanceof Item2)
            return MainWindow2.getHistory(owner).isInFilter((Item2) target);

        return null;
    }
}
