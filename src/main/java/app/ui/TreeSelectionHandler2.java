package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * For every newly selected row whose user object is a {@link CatalogItem}, toggles that
 * object in the tree's selected set and clears the tree's cache. The tree's own
 * selection paths are removed afterwards and the tree is repainted.
 */

class TreeSelectionHandler2 implements TreeSelectionListener {

    final SelectionTree tree;

    TreeSelectionHandler2(SelectionTree tree) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        Messages[] messages = EditorBase.getCache();

        TreePath[] paths = e.getPaths();
        if (paths == null) return;

        for (int i = 0; i < paths.length; i++) {
            try {
                if (e.isAddedPath(i)) {
                    Object obj = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
                    if (obj instanceof CatalogItem) {
                        CatalogItem key = (CatalogItem) obj;
                        if (SelectionTree.selectedSetOf(tree).contains(key)) {
                            SelectionTree.selectedSetOf(tree).remove(key);
                        } else {
                            SelectionTree.selectedSetOf(tree).add(key);
                        }
                        SelectionTree.cacheOf(tree).clear();
                    }
                }
            } catch (Exception ex) {
                Log.log(ex);
            }
            if (messages == null)
                break;
        }

        // Clear the tree's own selection; the selected set above holds the toggled nodes
        TreePath[] pathsToRemove = tree.getSelectionPaths();
        if (pathsToRemove != null) {
            tree.removeSelectionPaths(pathsToRemove);
        }
        tree.repaint();
    }
}
