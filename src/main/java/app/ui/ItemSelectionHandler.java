/*
 * Turns tree clicks into check toggles on the panel's shared checked set and then clears the
 * selection, so the tree only ever shows checks, not highlight. Clearing the selection fires this
 * listener again, but those events carry only removed paths and are skipped.
 */
package app.ui;

import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Clicking a record in the panel's tree checks or unchecks it; clicking the root checks all records,
// or unchecks them all when all are checked. The tree selection itself is cleared again.
class ItemSelectionHandler implements TreeSelectionListener {
    final ItemTreePanel4 panel;

    ItemSelectionHandler(ItemTreePanel4 panel) {
        this.panel = panel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        Set<Object> checked = ItemTreePanel4.getChecked(panel);
        for (int i = 0; i < paths.length; i++) {
            // Only newly added paths are handled, which stops deselection events from toggling
            // anything.
            if (!event.isAddedPath(i)) {
                continue;
            }
            Object userObject = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (userObject instanceof Record) {
                // The panel records the clicked record as its current one. The record it returns
                // is the one toggled, added when absent and removed when present.
                Record record = ItemTreePanel4.setSelected(panel, (Record) userObject);
                if (checked.contains(record)) {
                    checked.remove(record);
                } else {
                    checked.add(record);
                }
            } else {
                // Any non-record node, such as the root, acts as select-all. It clears all records
                // when every one is checked, otherwise it checks the rest.
                if (checked.containsAll(ItemTreePanel4.getItems(panel))) {
                    checked.removeAll(ItemTreePanel4.getItems(panel));
                } else {
                    checked.addAll(ItemTreePanel4.getItems(panel));
                }
            }
        }
        // The null check is needed because removeSelectionPaths is given the current selection,
        // which may already be empty.
        if (ItemTreePanel4.getTree(panel).getSelectionPaths() != null) {
            ItemTreePanel4.getTree(panel).removeSelectionPaths(ItemTreePanel4.getTree(panel).getSelectionPaths());
        }
        ItemTreePanel4.getTree(panel).repaint();
    }
}
