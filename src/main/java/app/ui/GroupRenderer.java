/*
 * Keeps one label and one check box and reuses them for every cell, setting colors, text and state
 * on each call. ClassNode user objects get the check box, with its state asked of the tree's
 * selection provider; any other node is shown as a label with the node's text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Renders a GroupTree: items as tri-state check boxes from the tree's selection provider, groups as labels. */
class GroupRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final TriStateCheckBox checkBox;
    final GroupTree owner;

    GroupRenderer(GroupTree tree) {
        owner = tree;
        label = new JLabel();
        // Opaque components are needed for the background colors set in applyColors to be painted.
        label.setOpaque(true);
        checkBox = new TriStateCheckBox();
        checkBox.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Both components are colored on each call because either one may be returned.
        applyColors(checkBox, selected);
        applyColors(label, selected);
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObject instanceof ClassNode) {
            ClassNode item = (ClassNode) userObject;
            checkBox.setState(stateOf(item));
            checkBox.setText(item.getLabel());
            return checkBox;
        }
        label.setText(value.toString());
        return label;
    }

    private void applyColors(JComponent component, boolean selected) {
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            return;
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }

    private CheckState stateOf(ClassNode item) {
        SelectionModel provider = GroupTree.providerOf(owner);
        // Full selection is checked first, so an item the provider reports as both full and
        // partial shows Y.
        if (provider.isFullySelected(item)) {
            return CheckState.Y;
        }
        if (provider.isPartiallySelected(item)) {
            return CheckState.H;
        }
        // N covers every item the provider reports as neither full nor partial.
        return CheckState.N;
    }
}
