package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

// Tree renderer: returns the node's toggle button when its user object is a
// ToggleItem, otherwise a label showing the user object's text.
class ToggleItemRenderer implements TreeCellRenderer {
    private JLabel label;

    private ToggleItemRenderer() {
        this.label = new JLabel();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObj = node.getUserObject();

        try {
            ToggleItem mn = (ToggleItem) userObj;

            return mn.toggle;
        } catch (Exception e) {
            label.setText(userObj.toString());
            return label;
        }
    }

    ToggleItemRenderer(RendererTag tag) {
        this();
    }

}
