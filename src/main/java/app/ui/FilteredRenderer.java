package app.ui;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows each group of a FilteredTree2 as a check box reflecting whether it is selected; the root as a label.
 */
class FilteredRenderer implements TreeCellRenderer {
    final FilteredTree2 owner;
    private final JLabel label = new JLabel();
    private final JCheckBox checkBox = new JCheckBox();

    FilteredRenderer(FilteredTree2 owner) {
        this.owner = owner;
        label.setOpaque(true);
        checkBox.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object payload = ((DefaultMutableTreeNode) value).getUserObject();
        if (payload instanceof GroupNode) {
            style(checkBox, selected);
            checkBox.setSelected(FilteredTree2.getSelectedSet(owner).contains(payload));
            checkBox.setText(value.toString());
            return checkBox;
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
