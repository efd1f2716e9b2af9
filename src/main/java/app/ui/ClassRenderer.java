/*
 * Draws each Asset row of a class tree view as a check box that is checked when the view's current
 * settings contain that asset; every other row, the root included, is drawn as a label. One check
 * box and one label are reused for all rows.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows each class entry of a ClassTreeView as a check box that is on when the view's settings contain it;
 * the root as a label.
 */
class ClassRenderer implements TreeCellRenderer {
    final ClassTreeView owner;
    private final JLabel label = new JLabel();
    private final JCheckBox checkBox = new JCheckBox();

    ClassRenderer(ClassTreeView owner) {
        this.owner = owner;
        label.setOpaque(true);
        checkBox.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object payload = ((DefaultMutableTreeNode) value).getUserObject();
        Component c;
        if (payload instanceof Asset) {
            FlagSet settings = owner.getSettings();
            // The settings are read again on each paint, and null settings show every box
            // unchecked.
            checkBox.setSelected(settings != null && settings.contains((Asset) payload));
            checkBox.setText(value.toString());
            c = checkBox;
        } else {
            label.setText(String.valueOf(payload));
            c = label;
        }
        // The same colors apply whichever component is used, so a selected row looks alike for
        // boxes and labels.
        c.setBackground(selected ? Color.blue : Color.white);
        c.setForeground(selected ? Color.white : Color.darkGray);
        return c;
    }
}
