package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Makes the clicked Layer the selection of the SelectionTreePanel2 (one choice) and clears the tree selection.
 */
class SelectionTreeSelectionListener implements TreeSelectionListener {
    final SelectionTreePanel2 owner;

    private SelectionTreeSelectionListener(SelectionTreePanel2 owner) {
        this.owner = owner;
    }

    // Access constructor; the marker argument is unused.
    SelectionTreeSelectionListener(SelectionTreePanel2 owner, Object marker) {
        this(owner);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        Object payload = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (payload instanceof Layer) {
            SelectionTreePanel2.setSelection(owner, (Layer) payload);
        }
        SelectionTreePanel2.treeOf(owner).clearSelection();
        SelectionTreePanel2.treeOf(owner).repaint();
    }
}
