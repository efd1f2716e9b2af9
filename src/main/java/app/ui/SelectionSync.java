/*
 * Treats each click in the browser's tree as a toggle on the browser's selected items rather than
 * as a lasting tree selection.
 */
package app.ui;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Toggles the items behind each newly selected tree node in or out of the browser's
// selected items, then clears the tree selection again.
class SelectionSync implements TreeSelectionListener {
   final Browser tree;

    private SelectionSync(Browser tree) { this.tree = tree; }

    @Override
    public void valueChanged(TreeSelectionEvent selection) {
        TreePath[] paths = selection.getPaths();
        if (paths == null) return;
        // Only newly added paths act, so the deselection events caused by clearing the tree below
        // don't toggle again.
        for (int i = 0; i < paths.length; i++) if (selection.isAddedPath(i)) {
            try {
                // A user object of none of the checked types changes nothing; a failed cast is
                // logged and the loop moves on to the next path.
                Object obj = ((DefaultMutableTreeNode) paths[i]
                    .getLastPathComponent()).getUserObject();
                if (obj instanceof ItemRegistry) {
                    Collection<Item2> items = Browser.graphItems(tree);
                    // Toggle rule: if every item is already selected they are all removed,
                    // otherwise they are all added; with two of three selected, a click selects
                    // all three.
                    if (Browser.selectedItems(tree).containsAll(items))
                        Browser.selectedItems(tree).removeAll(items);
                    else
                        Browser.selectedItems(tree).addAll(items);
                }
                if (obj instanceof NamedEntry) {
                    NamedEntry section = (NamedEntry) obj;
                    Collection<Item2> items = Browser.itemsFor(tree, section);
                    if (Browser.selectedItems(tree).containsAll(items))
                        Browser.selectedItems(tree).removeAll(items);
                    else
                        Browser.selectedItems(tree).addAll(items);
                }
                if (obj instanceof Item2) {
                    Item2 section = (Item2) obj;
                    Collection<Item2> items = Browser.itemsFor(tree, section);
                    if (Browser.selectedItems(tree).containsAll(items))
                        Browser.selectedItems(tree).removeAll(items);
                    else
                        Browser.selectedItems(tree).addAll(items);
                }
            } catch (Exception e1) {
                Log.log(e1);
            }
        }
        // Clearing the tree selection lets the same node be clicked again to toggle it back.
        tree.removeSelectionPaths(tree.getSelectionPaths());
        tree.repaint();
   }
}
