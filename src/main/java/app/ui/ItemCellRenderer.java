package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class ItemCellRenderer
    implements TreeCellRenderer
{

    private final JLabel label;
    private final TriStateCheckBox richLabel;
    final ItemTree owner;

    ItemCellRenderer(ItemTree tree)
    {
        super();
        owner = tree;
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(ThemeDefaults.getBackgroundColor());
        label.setForeground(ThemeDefaults.getForegroundColor());
        richLabel = new TriStateCheckBox();
        richLabel.setOpaque(true);
        richLabel.setBackground(ThemeDefaults.getBackgroundColor());
        richLabel.setForeground(ThemeDefaults.getForegroundColor());
    }

    public Component getTreeCellRendererComponent(JTree jtree, Object obj, boolean flag, boolean flag1, boolean flag2, 
            int i, boolean flag3)
    {
        applyColors(richLabel, flag);
        applyColors(label, flag);
        try
        {
            Object obj1 = ((DefaultMutableTreeNode)obj).getUserObject();
            if (obj1 instanceof ClassNode)
            {
                ClassNode registryentry = (ClassNode)obj1;
                richLabel.setState(iconFor(registryentry));
                richLabel.setText(registryentry.getLabel());
                return richLabel;
            }
        }
        catch (Exception exception) { }
        label.setText(obj.toString());
        return label;
    }

    private void applyColors(JComponent jcomponent, boolean flag)
    {
        Messages aamessage[] = TypeRegistry.getSharedArrays();
        if (flag)
        {
            jcomponent.setBackground(Color.blue);
            jcomponent.setForeground(Color.white);
            if (aamessage != null)
            {
                return;
            }
        }
        jcomponent.setBackground(Color.white);
        jcomponent.setForeground(Color.darkGray);
    }

    private CheckState iconFor(ClassNode registryentry)
    {
        if (ItemTree.providerOf(owner).isFullySelected(registryentry))
        {
            return CheckState.Y;
        }
        if (ItemTree.providerOf(owner).isPartiallySelected(registryentry))
        {
            return CheckState.H;
        } else
        {
            return CheckState.N;
        }
    }
}
