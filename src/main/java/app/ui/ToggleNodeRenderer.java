package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

// Tree renderer: returns the node's toggle button when its user object is a
// ToggleNode, otherwise a label showing the user object's text.
class ToggleNodeRenderer implements TreeCellRenderer {
    final MappingSelectTree owner;
    private JLabel label;

    private ToggleNodeRenderer(MappingSelectTree owner) {
        this.owner = owner;
        this.label = new JLabel();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObj = node.getUserObject();

        try {
            ToggleNode tn = (ToggleNode) userObj;
            return tn.toggle;
        } catch (Exception e) {
            label.setText(userObj.toString());
            return label;
        }
    }

    ToggleNodeRenderer(MappingSelectTree owner, ConstructorTag tag) {
        this(owner);
    }

}
