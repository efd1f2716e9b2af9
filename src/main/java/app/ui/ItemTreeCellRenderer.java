/*
 * Draws tree nodes as check boxes or labels, in one of two modes chosen by the constructor used.
 * In single-choice mode, backed by an ItemTreePanel3, an Item2 node is ticked when it equals that
 * panel's one selection. Otherwise a Record node is ticked when it is in the ItemTreePanel4's
 * checked set. Other nodes, and any cast or lookup that throws, fall back to the label. Unlike the
 * logging renderers, exceptions here are dropped silently.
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

class ItemTreeCellRenderer implements TreeCellRenderer {
    ItemTreeCellRenderer(ItemTreePanel4 it) {
        this(it, null);
    }

    ItemTreeCellRenderer(ItemTreePanel3 single) {
        this(null, single);
    }

    /**
     * Each delegating constructor leaves the other owner field null; single being non-null is what
     * selects single-choice mode.
     */
    private ItemTreeCellRenderer(ItemTreePanel4 it, ItemTreePanel3 single) {
        owner = it;
        this.single = single;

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
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        applyColors(checkBox, selected);
        applyColors(label, selected);
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObj = node.getUserObject();
            // Single mode is tested first; when single is null, an Item2 node goes on to the
            // Record test instead.
            if (single != null && userObj instanceof Item2) {
                // The tick comes from equals against the panel's one selected value, so at most
                // the nodes equal to it show as checked.
                checkBox.setSelected(userObj.equals(ItemTreePanel3.selectionOf(single)));
                checkBox.setText(value.toString());
                return checkBox;
            }
            if (userObj instanceof Record) {
                Record v = (Record) userObj;
                checkBox.setSelected(ItemTreePanel4.getChecked(owner).contains(v));
                checkBox.setText(value.toString());
                return checkBox;
            }
        } catch (Exception exception) {
        }
        // Reached by nodes that match neither case and after any swallowed exception.
        label.setText(value.toString());
        return label;
    }

    private void applyColors(JComponent component, boolean selected) {
        Messages[] flags = WindowUtils.getInstances();
        // A selected cell gets white text on blue and returns early when the instances lookup is
        // null; otherwise the cell ends as dark gray on white.
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (flags == null) {
                return;
            }
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }

    private final JLabel label;
    private final JCheckBox checkBox;
    final ItemTreePanel4 owner;
    final ItemTreePanel3 single;
}
