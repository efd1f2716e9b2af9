/*
 * Uses tree selection as a click handler for option controls stored as node user objects in an
 * OptionsPanel2 tree. An enabled JCheckBox is flipped, and an enabled JRadioButton is selected.
 * When the radio button is one of the panel's three group buttons, the two lock buttons are
 * enabled only if the group's second or third button is selected. Each added path is then removed
 * from the tree selection and the tree repainted, so the same node can be clicked again.
 * Exceptions are dropped silently for each path.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionToggler2 implements TreeSelectionListener {
    final OptionsPanel2 panel;

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        Messages[] flags = WindowUtils.getInstances();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        int n = 0;
        while (n < paths.length) {
            try {
                if (event.isAddedPath(n)) {
                    boolean toggled;
                    DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)paths[n].getLastPathComponent();
                    Object object = defaultMutableTreeNode.getUserObject();
                    // A disabled check box keeps its state, but its path is still deselected
                    // below.
                    if (object instanceof JCheckBox) {
                        JCheckBox jCheckBox = (JCheckBox)object;
                        if (jCheckBox.isEnabled()) {
                            toggled = !jCheckBox.isSelected();
                            jCheckBox.setSelected(toggled);
                        }
                    }
                    if (object instanceof JRadioButton) {
                        boolean lockEnabled;
                        JRadioButton jRadioButton = (JRadioButton)object;
                        if (jRadioButton.isEnabled()) {
                            jRadioButton.setSelected(true);
                        }
                        // The lock state is worked out from the whole group, not from the click.
                        // If a disabled first button is clicked while the second is still
                        // selected, the lock buttons stay enabled.
                        if (jRadioButton == OptionsPanel2.getGroupFirstButton(panel) || jRadioButton == OptionsPanel2.getGroupSecondButton(panel) || jRadioButton == OptionsPanel2.getGroupThirdButton(panel)) {
                            lockEnabled = OptionsPanel2.getGroupSecondButton(panel).isSelected() || OptionsPanel2.getGroupThirdButton(panel).isSelected() ? true : false;
                            OptionsPanel2.getLockOnButton(panel).setEnabled(lockEnabled);
                            OptionsPanel2.getLockOffButton(panel).setEnabled(lockEnabled);
                        }
                    }
                    // Only the handled path is removed, so other selected paths stay until their
                    // own turn in this loop.
                    OptionsPanel2.getTree(panel).removeSelectionPath(paths[n]);
                    OptionsPanel2.getTree(panel).repaint();
                }
            }
            catch (Exception exception) {}
            ++n;
            if (flags != null) break;
        }
    }

    private TreeSelectionToggler2(OptionsPanel2 optionsPanel2) {
        panel = optionsPanel2;
    }

    /**
     * The ConstructorMarker argument is unused; this constructor just delegates to the private
     * one.
     */
    TreeSelectionToggler2(OptionsPanel2 optionsPanel2, ConstructorMarker access) {
        this(optionsPanel2);
    }
}
