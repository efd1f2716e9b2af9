/*
 * Renders a category tree panel. A node holding an asset becomes a radio button, checked when that
 * asset equals the panel's current selection; anything else is a label. Both components are built
 * once and reused for every row.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

// Draws the categories of a CategoryTreePanel as radio buttons, the panel's chosen category checked;
// the root is a plain label.
class CategoryTreeCellRenderer implements TreeCellRenderer {
    final CategoryTreePanel owner;
    private final JLabel label = new JLabel();
    private final JRadioButton button = new JRadioButton();

    CategoryTreeCellRenderer(CategoryTreePanel owner) {
        this.owner = owner;
        label.setOpaque(true);
        button.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // A value that is not a DefaultMutableTreeNode gets no user object and falls through to
        // the label rather than failing.
        Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        if (userObject instanceof Asset) {
            applyColors(button, selected);
            // The comparison uses equals, so an equal asset is checked even if it is a different
            // object, and a null selection checks no button.
            button.setSelected(userObject.equals(CategoryTreePanel.selectionOf(owner)));
            button.setText(value.toString());
            return button;
        }
        applyColors(label, selected);
        // String.valueOf shows a null value as the text null rather than throwing.
        label.setText(String.valueOf(value));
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
