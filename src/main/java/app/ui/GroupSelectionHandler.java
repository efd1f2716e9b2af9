/*
 * A click selects a tree node; the handler turns each newly added path into a change of the
 * panel's selected set, then clears the tree selection so the same node can be clicked again.
 * Clearing fires another event with removed paths only, which the added-path check skips, so it
 * does not toggle anything. A failure on one path is logged and the rest are still handled.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toggles the clicked tag in a {@link GroupTreePanel}; the root toggles all tags, then the tree selection is cleared. */
class GroupSelectionHandler implements TreeSelectionListener {

    final GroupTreePanel panel;

    GroupSelectionHandler(GroupTreePanel panel) {
        this.panel = panel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = e.getPaths();
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            try {
                // Removed paths, including those from clearing the selection below, are skipped.
                if (!e.isAddedPath(i)) {
                    continue;
                }
                DefaultMutableTreeNode changedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                Object userObject = changedNode.getUserObject();
                if (userObject instanceof Tag tag) {
                    if (GroupTreePanel.getSelected(panel).contains(tag)) {
                        GroupTreePanel.getSelected(panel).remove(tag);
                    } else {
                        GroupTreePanel.getSelected(panel).add(tag);
                    }
                } else if (userObject instanceof ItemList3
                        && GroupTreePanel.getSelected(panel).containsAll(GroupTreePanel.getItems(panel))) {
                    GroupTreePanel.getSelected(panel).clear();
                } else if (userObject instanceof ItemList3) {
                    GroupTreePanel.getSelected(panel).addAll(GroupTreePanel.getItems(panel));
                }
            } catch (Exception ex) {
                Log.log(ex);
            }
        }
        // Clearing the selection lets the next click on the same node count as a new selection.
        GroupTreePanel.getTree(panel).removeSelectionPaths(GroupTreePanel.getTree(panel).getSelectionPaths());
        // The repaint lets the renderer show the changed selected set.
        GroupTreePanel.getTree(panel).repaint();
    }
}
