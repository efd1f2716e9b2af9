/*
 * Turns a tree selection into a checkbox click. When a row whose node holds a `JCheckBox` becomes
 * selected, the box is flipped if it is enabled. The row's selection is then removed again, so a
 * later click on the same row is a fresh selection. The listener reaches the tree through
 * `OptionsDialog.getTree`, so it only works with the dialog that created it.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class CheckBoxToggleListener
implements TreeSelectionListener {
    /**
     * Dialog whose tree receives the deselect and repaint calls.
     */
    final OptionsDialog owner;

    CheckBoxToggleListener(OptionsDialog optionsDialog) {
        this.owner = optionsDialog;
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        Messages[] flag = WindowUtils.check();
        TreePath[] arrtreePath = treeSelectionEvent.getPaths();
        if (arrtreePath == null) {
            return;
        }
        for (int i = 0; i < arrtreePath.length; i++) {
            try {
                // Only newly selected paths act. The removal event caused by `removeSelectionPath`
                // below arrives here as a non-added path and is skipped, so a box is not flipped
                // twice.
                if (treeSelectionEvent.isAddedPath(i)) {
                    // A node that is not a `DefaultMutableTreeNode` throws here. The catch below
                    // skips just that path.
                    Object userObject = ((DefaultMutableTreeNode)arrtreePath[i].getLastPathComponent()).getUserObject();
                    if (userObject instanceof JCheckBox) {
                        JCheckBox box = (JCheckBox)userObject;
                        if (box.isEnabled()) {
                            box.setSelected(!box.isSelected());
                        }
                    }
                    // Every added path is deselected, not only checkbox rows, so category rows
                    // never stay highlighted either.
                    OptionsDialog.getTree(this.owner).removeSelectionPath(arrtreePath[i]);
                    // The renderer draws the box component itself, so a repaint is enough to show
                    // its new state.
                    OptionsDialog.getTree(this.owner).repaint();
                }
            }
            catch (Exception exception) {
                // a failing path does not stop the remaining ones
            }
            if (flag != null) {
                break;
            }
        }
    }
}
