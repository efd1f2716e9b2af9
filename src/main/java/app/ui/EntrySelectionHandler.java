/*
 * Tree selection listener that treats each newly added path as a click. An entry node toggles its
 * own membership in the panel's selected set, and any other node toggles the whole item list. It
 * then clears the tree's own selection so that clicking the same node again fires a new event.
 */
package app.ui;

import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the entry clicked in an entry tree panel (the root toggles all entries) and makes it the current one;
 * the tree's own selection is cleared again.
 */
class EntrySelectionHandler implements TreeSelectionListener {
    final EntryTreePanel owner;

    EntrySelectionHandler(EntryTreePanel owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = e.getPaths();
        if (paths == null) {
            return;
        }
        Set<TreeEntry> selected = EntryTreePanel.selectedOf(owner);
        List<TreeEntry> items = EntryTreePanel.itemsOf(owner);
        for (int i = 0; i < paths.length; i++) {
            if (!e.isAddedPath(i)) {
                continue;
            }
            Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (o instanceof TreeEntry) {
                TreeEntry entry = (TreeEntry) o;
                // remove returns false when the entry was not selected, so the entry is added and
                // made current; deselecting leaves the current entry as it was.
                if (!selected.remove(entry)) {
                    selected.add(entry);
                    EntryTreePanel.setCurrent(owner, entry);
                }
            } else if (selected.containsAll(items)) {
                selected.clear();
            } else {
                selected.addAll(items);
            }
        }
        EntryTreePanel.treeOf(owner).removeSelectionPaths(EntryTreePanel.treeOf(owner).getSelectionPaths());
        EntryTreePanel.treeOf(owner).repaint();
    }
}
