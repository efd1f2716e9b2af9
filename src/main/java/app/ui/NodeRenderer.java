package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class NodeRenderer
implements TreeCellRenderer {
    private final JLabel label;

    NodeRenderer() {
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(ThemeDefaults.getBackgroundColor());
        this.label.setForeground(ThemeDefaults.getForegroundColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jTree, Object object, boolean bl, boolean bl2, boolean bl3, int n, boolean bl4) {
        try {
            Object object2 = ((DefaultMutableTreeNode)object).getUserObject();
            if (object2 instanceof JCheckBox) {
                return (JCheckBox)object2;
            }
            if (object2 instanceof JRadioButton) {
                return (JRadioButton)object2;
            }
        }
        catch (Exception exception) {
            // not a tree node with a button: fall back to the label
        }
        this.label.setText(object.toString());
        return this.label;
    }
}
