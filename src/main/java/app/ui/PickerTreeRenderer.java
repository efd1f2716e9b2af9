/*
 * Renders the OptionTreePanel tree, reusing one JLabel and one JCheckBox for every cell. A node
 * whose user object is a Layer is drawn as a check box, ticked when the panel's checked set
 * contains that layer. Every other node, and any node whose inspection throws, is drawn as a label
 * with the node's text. Colours depend on whether the row is selected.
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

/**
 * Cell renderer showing every node as a {@link JLabel} and layers as
 * {@link JCheckBox}es reflecting the current check state.
 */
class PickerTreeRenderer implements TreeCellRenderer {
  @Override
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    // Both components are styled on every call because the same instances serve all rows and would
    // otherwise keep the previous row's colours.
    styleComponent(checkBox, selected);
    styleComponent(label, selected);
    try {
      // A value that is not a DefaultMutableTreeNode throws here and falls through to the plain
      // label.
      Object payload = ((DefaultMutableTreeNode) value).getUserObject();
      if (payload instanceof Layer) {
        Layer layer = (Layer) payload;
        checkBox.setSelected(OptionTreePanel.getChecked(this.owner).contains(layer));
        // The text comes from the tree node's toString rather than from the layer itself.
        checkBox.setText(value.toString());
        return checkBox;
      }
    } catch (Exception e) {
      // ignore; fall back to the plain label
    }
    label.setText(value.toString());
    return label;

  }

  /**
   * Selected cells get a blue background with white text; others get white with dark grey. These
   * colours replace the theme colours set in the constructor on every render.
   */
  private void styleComponent(JComponent component, boolean selected) {
    Messages[] palettes = WindowUtils.getPalettes();
    if (selected) {
      component.setBackground(Color.blue);
      component.setForeground(Color.white);
      // with a non-null palette array the plain colours are applied instead
      if (palettes == null) {
        return;
      }
    }
    component.setBackground(Color.white);
    component.setForeground(Color.darkGray);
  }

  private final JLabel label;
  private final JCheckBox checkBox;

  // -------------------------------------- Instance variables --------------------------------------

  final OptionTreePanel owner;

  // -------------------------------------- Constructor --------------------------------------

  PickerTreeRenderer(OptionTreePanel owner)
  {
    this.owner = owner;
    // Made opaque so the backgrounds set in styleComponent are actually painted.
    label = new JLabel();
    label.setOpaque(true);
    label.setBackground(ThemeDefaults.getBackgroundColor());
    label.setForeground(ThemeDefaults.getForegroundColor());

    checkBox = new JCheckBox();
    checkBox.setOpaque(true);
    checkBox.setBackground(ThemeDefaults.getBackgroundColor());
    checkBox.setForeground(ThemeDefaults.getForegroundColor());

  }
}
