package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Shows the entries of an entry tree panel as check boxes, checked for the selected entries. */
class EntryCellRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final JCheckBox checkBox;
    final EntryTreePanel panel;

    EntryCellRenderer(EntryTreePanel panel) {
        this.panel = panel;
        label = new JLabel();
        label.setOpaque(true);
        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        applyColors(checkBox, selected);
        applyColors(label, selected);
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObject instanceof TreeEntry) {
            checkBox.setSelected(EntryTreePanel.selectedOf(panel).contains(userObject));
            checkBox.setText(value.toString());
            return checkBox;
        }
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
