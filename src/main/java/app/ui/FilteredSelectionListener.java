package app.ui;

import java.util.List;
import java.util.Set;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the clicked group in the selection of a FilteredTree2; clicking the root selects all groups,
 * or none when all are selected. The tree selection is cleared afterwards.
 */
class FilteredSelectionListener implements TreeSelectionListener {
    final FilteredTree2 owner;
    final AppContext model;

    private FilteredSelectionListener(FilteredTree2 owner, AppContext model) {
        this.owner = owner;
        this.model = model;
    }

    // Access constructor; the marker argument is unused.
    FilteredSelectionListener(FilteredTree2 owner, AppContext model, Object marker) {
        this(owner, model);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        Set<Object> selected = FilteredTree2.getSelectedSet(owner);
        Object payload = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (payload instanceof GroupNode) {
            if (!selected.remove(payload)) {
                selected.add(payload);
            }
        } else {
            List<GroupNode> all = model.getNodeRegistry().getFlatNodes();
            if (selected.containsAll(all)) {
                selected.clear();
            } else {
                selected.addAll(all);
            }
        }
        owner.clearSelection();
        owner.repaint();
    }
}
