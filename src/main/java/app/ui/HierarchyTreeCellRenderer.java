package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows the groups and the records of a HierarchyTreePanel as radio buttons, on for the panel's chosen group and record;
 * other nodes as labels.
 */
class HierarchyTreeCellRenderer implements TreeCellRenderer {
    final HierarchyTreePanel owner;
    private final JLabel label = new JLabel();
    private final JRadioButton radio = new JRadioButton();

    HierarchyTreeCellRenderer(HierarchyTreePanel owner) {
        this.owner = owner;
        label.setOpaque(true);
        radio.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object payload = ((DefaultMutableTreeNode) value).getUserObject();
        if (payload instanceof GroupNode || payload instanceof Record) {
            style(radio, selected);
            Object chosen = payload instanceof GroupNode ? HierarchyTreePanel.selectedEntryOf(owner)
                    : HierarchyTreePanel.selectedItemOf(owner);
            radio.setSelected(payload.equals(chosen));
            radio.setText(value.toString());
            return radio;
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
