/*
 * Draws every row of a TreeChoicePanel's tree with one reused label and one reused radio button.
 * ItemTreeNode rows get the button, checked when the node's user object equals the panel's current
 * choice; every other row gets the label. Both components are restyled on each call, so a reused
 * component never keeps the previous row's colours.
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

/**
 * Cell renderer of a {@link TreeChoicePanel}: the root is shown as a label, each option as a
 * radio button that is on for the option currently chosen in the panel.
 */
class OptionCellRenderer implements TreeCellRenderer {

    private final TreeChoicePanel owner;
    private final JLabel label;
    private final JRadioButton button;

    OptionCellRenderer(TreeChoicePanel owner) {
        this.owner = owner;
        this.label = new JLabel();
        // Opaque, so the background set in styleComponent is actually painted.
        this.label.setOpaque(true);
        this.button = new JRadioButton();
        this.button.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        styleComponent(this.label, selected);
        styleComponent(this.button, selected);
        if (value instanceof ItemTreeNode) {
            Object option = ((DefaultMutableTreeNode) value).getUserObject();
            // A null user object never counts as chosen, and equals is called on the option rather
            // than on the panel's choice.
            this.button.setSelected(option != null && option.equals(this.owner.getSelected()));
            this.button.setText(String.valueOf(value));
            return this.button;
        }
        this.label.setText(String.valueOf(value));
        return this.label;
    }

    /**
     * Selected rows are white on blue; the others take the theme's background and foreground
     * colours.
     */
    private void styleComponent(JComponent component, boolean selected) {
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
        } else {
            component.setBackground(ThemeDefaults.getBackgroundColor());
            component.setForeground(ThemeDefaults.getForegroundColor());
        }
    }
}
