/*
 * Draws tree cells for an ElementTreePanel. A node holding an Item is shown as a check box, ticked
 * when the panel's selected collection contains that item. Every other node is shown as a plain
 * label with the node's text. Both components are created once and reused for every cell, so each
 * call resets their colours, text and tick state before returning one of them.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer6 implements TreeCellRenderer {

    private final JLabel    label;
    private final JCheckBox checkBox;

    final ElementTreePanel panel;

    /**
     * The theme colours set here are replaced by applyColors on the first render, because every
     * call recolours both components.
     */
    TreeNodeRenderer6(ElementTreePanel panel) {
        this.panel = panel;
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(ThemeDefaults.getBackgroundColor());
        label.setForeground(ThemeDefaults.getForegroundColor());
        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setBackground(ThemeDefaults.getBackgroundColor());
        checkBox.setForeground(ThemeDefaults.getForegroundColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Both components are recoloured on every call, since the returned one is reused for other
        // rows.
        applyColors(checkBox, isSelected);
        applyColors(label, isSelected);
        // If anything fails, such as value not being a DefaultMutableTreeNode, the error is logged
        // and the cell falls back to the label below.
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObject = node.getUserObject();
            if (userObject instanceof Item item) {
                // The tick comes from the panel's selected collection, not from the tree's own
                // selection, which the selection handler clears after each click.
                checkBox.setSelected(ElementTreePanel.getSelected(panel).contains(item));
                checkBox.setText(value.toString());
                return checkBox;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        label.setText(value.toString());
        return label;
    }

    /**
     * Selected rows are drawn with white text on blue; the other path gives dark grey text on
     * white.
     */
    private void applyColors(JComponent component, boolean selected) {
        Messages[] messages = WindowUtils.messages();
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (messages == null) {
                return;
            }
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }
}
