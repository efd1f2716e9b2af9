/*
 * Keeps a category tree panel's selection in step with its tree: choosing a node that holds an
 * asset makes that asset the selection.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Choosing a category in a CategoryTreePanel's tree makes it the panel's selection.
class CategoryTreeSelectionListener implements TreeSelectionListener {
    final CategoryTreePanel panel;

    // the second argument is not used
    CategoryTreeSelectionListener(CategoryTreePanel panel, Object unused) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        // A cleared tree selection leaves the panel's selection unchanged.
        if (path == null) {
            return;
        }
        Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        // Choosing a node that holds no asset, such as the root, keeps the previous selection.
        if (userObject instanceof Asset) {
            CategoryTreePanel.setSelection(panel, (Asset) userObject);
        }
        // Repaints the whole tree so that the row checked before is redrawn unchecked as well.
        CategoryTreePanel.treeOf(panel).repaint();
    }
}
