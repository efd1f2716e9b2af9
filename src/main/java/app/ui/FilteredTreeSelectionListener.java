package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Makes the clicked GroupNode the selection of the FilteredTreePanel (one choice) and clears the tree selection.
 */
class FilteredTreeSelectionListener implements TreeSelectionListener {
    final FilteredTreePanel owner;

    private FilteredTreeSelectionListener(FilteredTreePanel owner) {
        this.owner = owner;
    }

    // Access constructor; the marker argument is unused.
    FilteredTreeSelectionListener(FilteredTreePanel owner, Object marker) {
        this(owner);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        Object payload = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (payload instanceof GroupNode) {
            FilteredTreePanel.setSelectedEntry(owner, (GroupNode) payload);
        }
        FilteredTreePanel.treeOf(owner).clearSelection();
        FilteredTreePanel.treeOf(owner).repaint();
    }
}
