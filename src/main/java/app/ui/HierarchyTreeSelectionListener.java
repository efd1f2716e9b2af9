package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Makes the clicked group or record the HierarchyTreePanel's chosen one and clears the tree selection.
 */
class HierarchyTreeSelectionListener implements TreeSelectionListener {
    final HierarchyTreePanel owner;

    // the second argument is not used
    HierarchyTreeSelectionListener(HierarchyTreePanel owner, Object marker) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        Object payload = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (payload instanceof GroupNode) {
            HierarchyTreePanel.setSelectedEntry(owner, (GroupNode) payload);
        } else if (payload instanceof Record) {
            HierarchyTreePanel.setSelectedItem(owner, (Record) payload);
        }
        HierarchyTreePanel.treeOf(owner).clearSelection();
        HierarchyTreePanel.treeOf(owner).repaint();
    }
}
