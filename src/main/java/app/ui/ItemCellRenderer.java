/*
 * Renders ItemTree rows. A node whose user object is a ClassNode is drawn as a tri-state check box
 * showing the owner's selection state and the entry's label. Any other node is drawn as a plain
 * label showing its toString. The same two components are reused for every row, so their colours
 * and text are reset on each call.
 */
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

    /**
     * Both components are recoloured before the choice, because either one may be returned.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, 
            int row, boolean hasFocus)
    {
        applyColors(richLabel, selected);
        applyColors(label, selected);
        try
        {
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            if (userObject instanceof ClassNode)
            {
                ClassNode registryentry = (ClassNode)userObject;
                richLabel.setState(iconFor(registryentry));
                richLabel.setText(registryentry.getLabel());
                return richLabel;
            }
        }
        catch (Exception exception) { }
        label.setText(value.toString());
        return label;
    }

    /**
     * Selected rows turn blue on white only while TypeRegistry.getSharedArrays returns non-null.
     * Otherwise the code falls through and overwrites them with the unselected colours.
     */
    private void applyColors(JComponent component, boolean selected)
    {
        Messages aamessage[] = TypeRegistry.getSharedArrays();
        if (selected)
        {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (aamessage != null)
            {
                return;
            }
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }

    /**
     * Full selection is tested first, so an entry that is both fully and partially selected shows
     * Y.
     */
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
