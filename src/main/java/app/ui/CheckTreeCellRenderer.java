/*
 * Draws each tree node either as a check box or as a plain label. A node whose user object is a
 * Criterion becomes a check box, ticked when that Criterion is in the owning CheckableTreePanel's
 * selected set. Any other node becomes a label. One label and one check box are built once and
 * reused for every cell, so each call resets their colors, text and check state before returning
 * one of them. A failed cast or lookup is logged, and the node is then drawn as the label.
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

class CheckTreeCellRenderer implements TreeCellRenderer {
    final CheckableTreePanel owner;

    CheckTreeCellRenderer(CheckableTreePanel owner) {
        this.owner = owner;

        // Both shared components start with the theme colors, but applyColors replaces those
        // colors on every render call.
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(ThemeDefaults.getBackgroundColor());
        label.setForeground(ThemeDefaults.getForegroundColor());

        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setBackground(ThemeDefaults.getBackgroundColor());
        checkBox.setForeground(ThemeDefaults.getForegroundColor());
    }

    private final JLabel label;
    private final JCheckBox checkBox;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        try {
            applyColors(checkBox, selected);
            applyColors(label, selected);
            // A value that is not a DefaultMutableTreeNode throws here; the catch below logs it
            // and the node is drawn as the label.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObj = node.getUserObject();
            if (userObj instanceof Criterion) {
                Criterion r = (Criterion) userObj;
                // The tick is read from the owner's set on each paint, so the check box keeps no
                // state between cells.
                checkBox.setSelected(CheckableTreePanel.selectedSetOf(owner).contains(r));
                checkBox.setText(value.toString());
                return checkBox;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        label.setText(value.toString());
        return label;
    }

    private void applyColors(JComponent component, boolean selected) {
        Messages[] flags = WindowUtils.getInstances();
        if (selected) {
            // A selected cell gets white text on blue and returns early when the instances lookup
            // is null; otherwise the cell ends as dark gray on white.
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (flags == null) {
                return;
            }
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }
}
