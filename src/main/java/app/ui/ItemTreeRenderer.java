/*
 * Hands Swing the same JLabel or JCheckBox for every cell, re-set on each call, rather than a new
 * component per row. Item nodes become check boxes whose tick follows the node's own flag. Any
 * other value, such as a plain root node, becomes a label showing its string form.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/** Renders the item nodes of an ItemTree2 as check boxes ticked when the node is selected. */
class ItemTreeRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final JCheckBox checkBox;

    /**
     * Both components are made opaque so the theme background is painted behind each row; colours
     * are set once here, not per cell.
     */
    ItemTreeRenderer() {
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
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        if (value instanceof ItemTreeNode) {
            ItemTreeNode node = (ItemTreeNode) value;
            Object user = node.getUserObject();
            // The tick comes from the node's own flag, not from the tree's selection; the selected
            // parameter is ignored.
            checkBox.setSelected(node.isSelected());
            // A ModuleItem shows its description; any other user object shows String.valueOf, so a
            // null user object reads "null".
            checkBox.setText(user instanceof ModuleItem ? ((ModuleItem) user).getDescription() : String.valueOf(user));
            return checkBox;
        }
        // Non-item values, such as the root node, fall back to a label with their string form.
        label.setText(String.valueOf(value));
        return label;
    }
}
