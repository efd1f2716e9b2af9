/*
 * Tree renderer for a category tree. A node whose user object is an element kind is drawn as a
 * check box, ticked when the owner's selected items contain that kind; every other node is a plain
 * label. Both components are created once, reused for each cell and recoloured per row.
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

/** Renders the element kinds of a {@link CategoryTree} as check boxes ticked when selected; categories as labels. */
class CategoryRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final JCheckBox checkBox;
    final CategoryTree owner;

    CategoryRenderer(CategoryTree owner) {
        this.owner = owner;
        label = new JLabel();
        label.setOpaque(true);
        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Colours are set on both components before branching, since either one may be returned.
        applyColors(checkBox, isSelected);
        applyColors(label, isSelected);
        try {
            // A value that is not a DefaultMutableTreeNode throws here; the error is logged and
            // the node falls back to a label.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObject = node.getUserObject();
            if (userObject instanceof ElementKind kind) {
                checkBox.setSelected(CategoryTree.selectedItemsOf(owner).contains(kind));
                checkBox.setText(value.toString());
                return checkBox;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        // Reached for nodes that are not element kinds and after any failure above.
        label.setText(value.toString());
        return label;
    }

    private void applyColors(JComponent component, boolean selected) {
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
        } else {
            component.setBackground(Color.white);
            component.setForeground(Color.darkGray);
        }
    }
}
