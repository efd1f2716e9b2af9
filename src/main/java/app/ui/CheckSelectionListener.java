/*
 * Toggles the check box held by each node that is newly selected in a filter settings panel's
 * tree, then takes that node back out of the selection. Disabled check boxes keep their state.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toggles the enabled check box of a node clicked in a filter settings panel's tree, then clears the selection. */
class CheckSelectionListener implements TreeSelectionListener {
    final FilterSettingsPanel panel;

    CheckSelectionListener(FilterSettingsPanel panel, ConstructorMarker marker) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = e.getPaths();
        if (paths == null) {
            return;
        }
        JTree tree = FilterSettingsPanel.treeOf(panel);
        for (int i = 0; i < paths.length; i++) {
            // Removing a path below fires this listener again with that path marked as not added;
            // this check skips those events.
            if (!e.isAddedPath(i)) {
                continue;
            }
            Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (o instanceof JCheckBox) {
                JCheckBox box = (JCheckBox) o;
                if (box.isEnabled()) {
                    box.setSelected(!box.isSelected());
                }
            }
            // Removed even when the box is disabled, so the next click on that node is a new
            // selection again.
            tree.removeSelectionPath(paths[i]);
        }
        tree.repaint();
    }
}
