/*
 * Draws tree rows for a subclass that decides which user objects are choices and which of those
 * are chosen. Choices appear as the shared toggle button, pressed when chosen; all other rows
 * appear as a plain label.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows the nodes a subclass offers as choices as a toggle button, on for the chosen ones; other nodes as labels.
 */
abstract class ChoiceTreeCellRenderer implements TreeCellRenderer {
    /**
     * A single label and a single button serve every row; each call restyles one of them and
     * returns it.
     */
    private final JLabel label = new JLabel();
    private final JToggleButton button;

    ChoiceTreeCellRenderer(JToggleButton button) {
        this.button = button;
        label.setOpaque(true);
        button.setOpaque(true);
    }

    abstract boolean isChoice(Object payload);

    abstract boolean isChosen(Object payload);

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object payload = ((DefaultMutableTreeNode) value).getUserObject();
        if (isChoice(payload)) {
            style(button, selected);
            button.setSelected(isChosen(payload));
            // The text comes from the node's toString, while the decisions use the node's user
            // object.
            button.setText(value.toString());
            return button;
        }
        style(label, selected);
        label.setText(value.toString());
        return label;
    }

    private void style(Component component, boolean selected) {
        component.setBackground(selected ? Color.blue : Color.white);
        component.setForeground(selected ? Color.white : Color.darkGray);
    }
}
