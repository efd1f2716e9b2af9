package app.ui;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows each Record of the ListTreePanel as a radio button that is on for the current selection; other nodes as labels.
 */
class ListTreeCellRenderer implements TreeCellRenderer {
    final ListTreePanel owner;
    private final JLabel label = new JLabel();
    private final JRadioButton radio = new JRadioButton();

    ListTreeCellRenderer(ListTreePanel owner) {
        this.owner = owner;
        label.setOpaque(true);
        radio.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object payload = ((DefaultMutableTreeNode) value).getUserObject();
        if (payload instanceof Record) {
            style(radio, selected);
            radio.setSelected(payload.equals(ListTreePanel.selectionOf(owner)));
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
