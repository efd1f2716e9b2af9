/*
 * Turns clicks on the tree into toggles of the CheckableTreePanel's selected set, then clears the
 * tree's own selection. Only newly added paths act. A Column node becomes the panel's default item
 * and is flipped in or out of the selected set. A String node flips the model's whole marker list:
 * it removes every marker when all are already present and adds them all otherwise. An exception
 * on one path is logged and the loop moves on to the next.
 */
package app.ui;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionSync implements TreeSelectionListener {
    final CheckableTreePanel owner;

    private TreeSelectionSync(CheckableTreePanel it) {
        owner = it;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        Messages[] flags = WindowUtils.getInstances();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        int n = 0;
        while (n < paths.length) {
            update:
            try {
                if (flags != null) return;
                // Paths that left the selection are ignored, so deselection events change nothing.
                if (event.isAddedPath(n)) {
                    DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)paths[n].getLastPathComponent();
                    Object object = defaultMutableTreeNode.getUserObject();
                    if (object instanceof Column) {
                        // The clicked column is stored as the default item first, and the toggle
                        // below reads it back through defaultItemOf.
                        CheckableTreePanel.setDefaultItem(owner, (Column)object);
                        if (CheckableTreePanel.selectedSetOf(owner).contains(CheckableTreePanel.defaultItemOf(owner))) {
                            CheckableTreePanel.selectedSetOf(owner).remove(CheckableTreePanel.defaultItemOf(owner));
                            if (flags == null) break update;
                        }
                        CheckableTreePanel.selectedSetOf(owner).add(CheckableTreePanel.defaultItemOf(owner));
                        if (flags == null) break update;
                    }
                    if (object instanceof String) {
                        List<Column> cluster = CheckableTreePanel.modelOf(owner).getMarkers();
                        // Example: with markers [x, y] and only x selected, containsAll is false,
                        // so addAll gives {x, y}; a second click finds both present and removes
                        // both.
                        if (CheckableTreePanel.selectedSetOf(owner).containsAll(cluster)) {
                            CheckableTreePanel.selectedSetOf(owner).removeAll(cluster);
                            if (flags == null) break update;
                        }
                        CheckableTreePanel.selectedSetOf(owner).addAll(cluster);
                    }
                }
            }
            catch (Exception exception) {
                Log.logException(exception);
            }
            ++n;
            if (flags != null) break;
        }
        // Clearing the tree selection lets a second click on the same node fire a new added path.
        // The repaint makes the renderer redraw the changed check states.
        CheckableTreePanel.treeOf(owner).removeSelectionPaths(CheckableTreePanel.treeOf(owner).getSelectionPaths());
        CheckableTreePanel.treeOf(owner).repaint();
    }

    /**
     * The access argument is unused; it only makes this package-visible constructor distinct from
     * the private one.
     */
    TreeSelectionSync(CheckableTreePanel it, CheckableTreePanelAccess access) {
        this(it);
    }
}
