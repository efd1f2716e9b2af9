/*
 * Turns tree selection into a toggle: each row newly added to the selection flips its Node2 option
 * through toggleSelection. All selection paths are then removed and the tree repainted, so the
 * same row can be clicked again to flip it back.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toggles the option of each newly selected row of a selectable tree, then clears the tree's own selection. */
class OptionSelectionListener implements TreeSelectionListener {
    final SelectableTree tree;

    OptionSelectionListener(SelectableTree tree, Object unused) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = e.getPaths();
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            // Removed paths are skipped, including those this listener clears below, so clearing
            // the selection toggles nothing a second time.
            if (!e.isAddedPath(i)) {
                continue;
            }
            Object obj = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (obj instanceof Node2) {
                this.tree.toggleSelection((Node2) obj);
            }
        }
        TreePath[] selected = this.tree.getSelectionPaths();
        if (selected != null) {
            this.tree.removeSelectionPaths(selected);
        }
        this.tree.repaint();
    }
}
