/*
 * Turns tree clicks into check toggles on an OptionTreePanel. Each newly added path holding a
 * Layer flips that layer in the panel's checked set, and a path holding a String toggles all items
 * at once. After every path is handled, the tree selection is removed and the tree repainted, so
 * the same node can be clicked again to toggle it back.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the check state whenever a tree node gains selection and clears
 * the selection afterwards.
 */
class PickerSelectionListener implements TreeSelectionListener {

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    Messages[] palettes = WindowUtils.getPalettes();
    TreePath[] paths = e.getPaths();
    if (paths == null) {
      return;
    }

    for (int i = 0; i < paths.length; i++) {
      try {
        // a non-null palette array stops handling before the selection is cleared
        if (palettes != null) {
          return;
        }
        // Only paths being added are handled. Paths being deselected, including those cleared at
        // the end of this method, are ignored, so clearing the selection does not toggle anything
        // a second time.
        if (e.isAddedPath(i)) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
          Object payload = node.getUserObject();
          if (payload instanceof Layer) {
            // The clicked layer is stored as the panel's selected layer first; the checked set is
            // then toggled against that stored value.
            OptionTreePanel.setSelected(this.owner, (Layer) payload);
            if (OptionTreePanel.getChecked(this.owner).contains(OptionTreePanel.getSelected(this.owner))) {
              OptionTreePanel.getChecked(this.owner).remove(OptionTreePanel.getSelected(this.owner));
            } else {
              OptionTreePanel.getChecked(this.owner).add(OptionTreePanel.getSelected(this.owner));
            }
          } else if (payload instanceof String) {
            // A String node acts as select-all. If every item is already checked, all are
            // unchecked; otherwise the missing items are added.
            if (OptionTreePanel.getChecked(this.owner).containsAll(OptionTreePanel.getItems(this.owner))) {
              OptionTreePanel.getChecked(this.owner).clear();
            } else {
              OptionTreePanel.getChecked(this.owner).addAll(OptionTreePanel.getItems(this.owner));
            }
          }
        }
      } catch (Exception err) {
        // A failure on one path is logged, and the loop carries on with the next path.
        Log.logException(err);
      }
    }

    OptionTreePanel.getTree(this.owner).removeSelectionPaths(OptionTreePanel.getTree(this.owner).getSelectionPaths());
    OptionTreePanel.getTree(this.owner).repaint();

  }

  // -------------------------------------- Instance variables --------------------------------------

  final OptionTreePanel owner;

  // -------------------------------------- Constructor --------------------------------------

  private PickerSelectionListener(OptionTreePanel owner)
  {
    this.owner = owner;

  }

  /**
   * The marker argument only picks out this package-level constructor and is otherwise unused.
   */
  PickerSelectionListener(OptionTreePanel owner, ConstructorMarker2 unused)
  {
    this(owner);
  }
}
