/*
 * Renders tree nodes that carry a check box or radio button by returning that stored component
 * itself, so the tree paints it directly. Every other value is drawn as its toString text on one
 * shared opaque label colored from ThemeDefaults. The selected and focus flags are not used, so
 * the label looks the same in every state.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer5 implements TreeCellRenderer {
    private final JLabel label = new JLabel();

    TreeNodeRenderer5() {
        this.label.setOpaque(true);
        this.label.setBackground(ThemeDefaults.getBackgroundColor());
        this.label.setForeground(ThemeDefaults.getForegroundColor());
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        try {
            // Values that are not DefaultMutableTreeNode throw ClassCastException here, which the
            // catch turns into the label fallback.
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            if(userObject instanceof JCheckBox) {
                return (JCheckBox)userObject;
            }

            if(userObject instanceof JRadioButton) {
                return (JRadioButton)userObject;
            }
        } catch (Exception e) {
            // Not a tree node; fall back to the plain label.
        }

        // The same label instance is reused for every cell, only its text changes.
        this.label.setText(value.toString());
        return this.label;
    }
}
