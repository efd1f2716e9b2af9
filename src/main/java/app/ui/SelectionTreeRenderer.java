/*
 * Renders the GroupTreePanel tree with one shared JLabel and one shared JCheckBox. A node holding
 * a Tag becomes a check box, ticked when the panel's selected set contains that tag. All other
 * nodes, and nodes whose inspection throws, become a label showing the node text. Selection
 * colouring is applied to both components on each call.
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
 * Cell renderer showing plain nodes in a {@link JLabel} and tags in a
 * {@link JCheckBox} whose state mirrors their membership in the current
 * selection.
 */
class SelectionTreeRenderer implements TreeCellRenderer {
  @Override
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    // Styled on every call because the shared instances still carry the colours of the previously
    // rendered cell.
    styleComponent(this.checkBox, selected);
    styleComponent(this.label, selected);
    try {
      Object payload = ((DefaultMutableTreeNode) value).getUserObject();
      if (payload instanceof Tag) {
        Tag tag = (Tag) payload;
        // The check state is read live from the panel's selection at paint time, so the tree must
        // be repainted for a change to show.
        this.checkBox.setSelected(GroupTreePanel.getSelected(this.owner).contains(tag));
        this.checkBox.setText(value.toString());
        return this.checkBox;
      }
    } catch (Exception e) {
      // Unlike PickerTreeRenderer, a failure here is logged before falling back to the label.
      Log.log(e);
    }
    this.label.setText(value.toString());
    return this.label;

  }

  /**
   * Selected cells get a blue background with white text; otherwise white with dark grey. This
   * overrides the theme colours set in the constructor.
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

  final GroupTreePanel owner;

  // -------------------------------------- Constructor --------------------------------------

  SelectionTreeRenderer(GroupTreePanel owner)
  {
    this.owner = owner;
    this.label = new JLabel();
    // Made opaque so the background colours are painted instead of letting the tree show through.
    this.label.setOpaque(true);
    this.label.setBackground(ThemeDefaults.getBackgroundColor());
    this.label.setForeground(ThemeDefaults.getForegroundColor());

    this.checkBox = new JCheckBox();
    this.checkBox.setOpaque(true);
    this.checkBox.setBackground(ThemeDefaults.getBackgroundColor());
    this.checkBox.setForeground(ThemeDefaults.getForegroundColor());

  }
}
