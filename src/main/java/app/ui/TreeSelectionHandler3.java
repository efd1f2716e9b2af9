/*
 * Turns tree clicks into changes to the owner's selected set. A String node toggles its own
 * membership. A LabelValue node clears the set when it already holds every item, and otherwise
 * adds all items. After each event the tree's selection is cleared and the tree repainted, so the
 * same node can be clicked again to toggle it back.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler3 implements TreeSelectionListener {
    final ItemTreePanel owner;

    private TreeSelectionHandler3(ItemTreePanel owner) {

        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // The event is processed only when palettes() returns null; otherwise the handler returns
        // at the first path and leaves the tree selection as it is.
        Messages[] schema = WindowUtils.palettes();
        TreePath[] paths = e.getPaths();

        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                if (schema == null) {
                    try {
                        // Only newly added paths count, so the removal event caused by clearing
                        // the selection below changes nothing.
                        if (e.isAddedPath(i)) {
                            DefaultMutableTreeNode n = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                            Object o = n.getUserObject();

                            if (o instanceof String) {
                                String s = (String) o;

                                if (ItemTreePanel.selectedOf(owner).contains(s)) {
                                    ItemTreePanel.selectedOf(owner).remove(s);
                                } else {
                                    ItemTreePanel.selectedOf(owner).add(s);
                                }

                            } else if (o instanceof LabelValue) {
                                if (ItemTreePanel.selectedOf(owner).containsAll(ItemTreePanel.itemsOf(owner))) {
                                    ItemTreePanel.selectedOf(owner).clear();
                                    // After clearing, continue skips the addAll below, so clicking
                                    // the LabelValue node when everything is selected leaves the
                                    // set empty.
                                    if (schema == null) continue;

                                }

                                ItemTreePanel.selectedOf(owner).addAll(ItemTreePanel.itemsOf(owner));
                            }
                        }
                    } catch (Exception ex) {
                        Log.log(ex);
                    }
                } else return;
                if (schema != null) break;
            }
        } else return;

        // Clearing the selection lets a repeat click on the same node fire a new event, and the
        // repaint updates the checkboxes drawn by the renderer.
        ItemTreePanel.treeOf(owner).removeSelectionPaths(ItemTreePanel.treeOf(owner).getSelectionPaths());
        ItemTreePanel.treeOf(owner).repaint();
        return;

    }

    /**
     * Delegates to the private constructor; the tag argument itself is not used.
     */
    TreeSelectionHandler3(ItemTreePanel owner, PlaceholderTag placeholderTag) {
        this(owner);
    }
}
