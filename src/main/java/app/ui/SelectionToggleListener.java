package app.ui;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Toggles the selection of clicked nodes. Clicking a leaf toggles it individually; clicking an internal node toggles all descendant leaves.
 */
class SelectionToggleListener implements TreeSelectionListener {

    final SelectionTree3 tree;

    private SelectionToggleListener(SelectionTree3 tree) {
        this.tree = tree;
    }

    SelectionToggleListener(SelectionTree3 tree, AccessMarker3 marker) {
        this(tree);
    }

    /**
     * Handles selection change events.
     * Toggles selection for each newly added node, then clears the tree's own selection.
     *
     * @param event the tree selection event
     */
    @Override
    public void valueChanged(TreeSelectionEvent event) {
        String sessionTag = SelectableTree2.getSessionTag();
        TreePath[] paths = event.getPaths();
        if (paths == null) return;

        for (int i = 0; i < paths.length; i++) {
            try {
                if (sessionTag != null) return;

                if (event.isAddedPath(i)) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                    toggleNode(node);
                    TreeHelper.fireNodeChangedRecursive((DefaultTreeModel) SelectionTree3.getTreeModel(tree), node);
                }
            } catch (Exception e) {
                Log.log((Object) e);
            }
        }

        tree.removeSelectionPaths(tree.getSelectionPaths());
        tree.repaint();
    }

    /**
     * Toggles selection state for the given node.
     * - For leaf nodes: toggles the user object in the selected set.
     * - For parent nodes: toggles all descendant leaves.
     * If all leaves are currently selected, deselects them; otherwise, selects all.
     *
     * @param node the tree node to toggle
     */
    private void toggleNode(DefaultMutableTreeNode node) {
        String sessionTag = SelectableTree2.getSessionTag();
        if (node.isLeaf()) {
            Object leafObj = node.getUserObject();
            if (SelectionTree3.getSelectedObjects(tree).contains(leafObj)) {
                SelectionTree3.getSelectedObjects(tree).remove(leafObj);
                if (sessionTag != null) SelectionTree3.getSelectedObjects(tree).add(leafObj);
            } else {
                SelectionTree3.getSelectedObjects(tree).add(leafObj);
            }
            if (sessionTag == null) return;
        }

        List leaves = SelectionTree3.collectLeafObjects(tree, node);
        if (SelectionTree3.getSelectedObjects(tree).containsAll(leaves)) {
            SelectionTree3.getSelectedObjects(tree).removeAll(leaves);
            if (sessionTag == null) return;
        }
        SelectionTree3.getSelectedObjects(tree).addAll(leaves);
    }
}
