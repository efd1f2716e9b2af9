/*
 * Turns clicks in the item tree into changes to the panel's selected collection. Clicking an item
 * toggles it and makes it the panel's current item. Clicking a String row toggles all items at
 * once. The tree selection is then cleared, so selection acts only as a click signal.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler4 implements TreeSelectionListener {

   final ItemTreePanel2 panel;

  private TreeSelectionHandler4(ItemTreePanel2 itemtreepanel) {
	 super();
	 panel = itemtreepanel;
  }

  @Override
public void valueChanged(TreeSelectionEvent event) {
    Messages messages[] = WindowUtils.getMessageList();
    TreePath paths[] = event.getPaths();
    if (paths == null) {
      return;
    }
    for (int i = 0; i < paths.length; i++) {
      if (messages != null) {
        return;
      }
      try {
        // Clearing the selection at the end fires this listener again with removed paths only;
        // skipping them keeps those events from toggling anything.
        if (!event.isAddedPath(i)) {
          continue;
        }
        Object userObject = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
        if (userObject instanceof Item2) {
      	ItemTreePanel2.setCurrent(panel, (Item2) userObject);
          if (ItemTreePanel2.selectedOf(panel).contains(ItemTreePanel2.currentOf(panel))) {
            ItemTreePanel2.selectedOf(panel).remove(ItemTreePanel2.currentOf(panel));
          } else {
            ItemTreePanel2.selectedOf(panel).add(ItemTreePanel2.currentOf(panel));
          }
        } else if (userObject instanceof String) {
          // If every item is already selected the row clears them all; otherwise it adds the
          // missing ones, so a partly selected list becomes fully selected.
          if (ItemTreePanel2.selectedOf(panel).containsAll(ItemTreePanel2.itemsOf(panel))) {
            ItemTreePanel2.selectedOf(panel).removeAll(ItemTreePanel2.itemsOf(panel));
          } else {
            ItemTreePanel2.selectedOf(panel).addAll(ItemTreePanel2.itemsOf(panel));
          }
        }
      } catch (Exception exception) {
        Log.log(exception);
      }
    }

    // Emptying the selection lets the same row be clicked again to toggle back, and the repaint
    // redraws the check boxes with their new state.
    ItemTreePanel2.treeOf(panel).removeSelectionPaths(ItemTreePanel2.treeOf(panel).getSelectionPaths());
    ItemTreePanel2.treeOf(panel).repaint();
  }

  TreeSelectionHandler4(ItemTreePanel2 itemtreepanel, Object marker) {
    this(itemtreepanel);
  }
}
