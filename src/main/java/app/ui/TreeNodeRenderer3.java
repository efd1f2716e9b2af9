/*
 * Renders item tree nodes. A node whose user object is a String becomes a checkbox, ticked when
 * the owner's selected set holds that string; any other node, or any failure while reading the
 * node, becomes a plain label. The same two components are restyled and reused on every call.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer3 implements TreeCellRenderer {
    private final JLabel label;
    private final JCheckBox checkBox;
    final ItemTreePanel owner;

    TreeNodeRenderer3(ItemTreePanel owner) {

        this.owner = owner;

        this.label = new JLabel();
        // Opaque is needed for the background colour to be painted; the theme colours set here are
        // replaced by styleComponent on each render.
        this.label.setOpaque(true);
        this.label.setBackground(ThemeDefaults.getBackgroundColor());
        this.label.setForeground(ThemeDefaults.getForegroundColor());

        this.checkBox = new JCheckBox();
        this.checkBox.setOpaque(true);
        this.checkBox.setBackground(ThemeDefaults.getBackgroundColor());
        this.checkBox.setForeground(ThemeDefaults.getForegroundColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        this.styleComponent(this.checkBox, selected);
        this.styleComponent(this.label, selected);

        try {
            // A value that is not a DefaultMutableTreeNode throws ClassCastException, which is
            // logged and falls through to the label.
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
            Object o = n.getUserObject();

            if (o instanceof String) {
                String s = (String) o;
                this.checkBox.setSelected(ItemTreePanel.selectedOf(owner).contains(s));
                // The checkbox text comes from value.toString(), the same text the label path
                // uses.
                this.checkBox.setText(value.toString());

                return this.checkBox;
            }

        } catch (Exception ex) {
            Log.logException(ex);
        }

        this.label.setText(value.toString());
        return this.label;
    }

    /**
     * Selected cells get a blue background with white text when WindowUtils.palettes() returns
     * null; in every other case the colours are a white background with dark gray text.
     */
    private void styleComponent(JComponent component, boolean selected) {
        Messages[] schema = WindowUtils.palettes();
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (schema == null) return;
        }

        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }
}
