package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Makes the clicked Record the selection of the ListTreePanel (one choice) and clears the tree selection.
 */
class ListTreeSelectionListener implements TreeSelectionListener {
    final ListTreePanel owner;

    private ListTreeSelectionListener(ListTreePanel owner) {
        this.owner = owner;
    }

    // Access constructor; the marker argument is unused.
    ListTreeSelectionListener(ListTreePanel owner, Object marker) {
        this(owner);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        Object payload = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (payload instanceof Record) {
            ListTreePanel.setSelection(owner, (Record) payload);
        }
        ListTreePanel.treeOf(owner).clearSelection();
        ListTreePanel.treeOf(owner).repaint();
    }
}
