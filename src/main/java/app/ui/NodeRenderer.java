/*
 * Draws tree rows. A node holding a `JCheckBox` or `JRadioButton` is drawn by that same button
 * component, so the row always shows the button's live state. Every other value is drawn as text
 * on one shared label in the theme colours.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class NodeRenderer
implements TreeCellRenderer {
    /**
     * One label is reused for every text row. Each call overwrites its text before returning it.
     */
    private final JLabel label;

    NodeRenderer() {
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(ThemeDefaults.getBackgroundColor());
        this.label.setForeground(ThemeDefaults.getForegroundColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The selected, expanded, leaf and focus flags are ignored, so a row looks the same
        // whatever its tree state.
        try {
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            if (userObject instanceof JCheckBox) {
                return (JCheckBox)userObject;
            }
            if (userObject instanceof JRadioButton) {
                return (JRadioButton)userObject;
            }
        }
        catch (Exception exception) {
            // not a tree node with a button: fall back to the label
        }
        // Reached for category nodes and for values that are not `DefaultMutableTreeNode`. The
        // node's `toString` supplies the text.
        this.label.setText(value.toString());
        return this.label;
    }
}
