/*
 * Draws each tree node as a TriStateCheckBox whose state comes from computeState and whose text is
 * the node's ModuleItem description. When that fails, it falls back to a plain JLabel showing the
 * value's toString. One instance of each component is created with theme colours and reused for
 * every cell, so each call resets the state and text.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders tree nodes with a state derived from the node and its children.
 */
class TreeNodeRenderer7 implements TreeCellRenderer {

   private final JLabel label;
   private final TriStateCheckBox richLabel;
   final GroupedTree groupedTree;



   TreeNodeRenderer7(final GroupedTree tree) {

      super();
      this.groupedTree = tree;

      this.label = new JLabel();
      this.label.setOpaque(true);
      this.label.setBackground(ThemeDefaults.getBackgroundColor());
      this.label.setForeground(ThemeDefaults.getForegroundColor());

      this.richLabel = new TriStateCheckBox();
      this.richLabel.setOpaque(true);
      this.richLabel.setBackground(ThemeDefaults.getBackgroundColor());
      this.richLabel.setForeground(ThemeDefaults.getForegroundColor());
   }

   @Override
   public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
         final boolean expanded, final boolean leaf, final int row, final boolean focus) {
      try {
         // A value that isn't a DefaultMutableTreeNode with a ModuleItem user object throws here
         // and lands in the fallback.
         final DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) value;
         final ModuleItem descriptor = (ModuleItem) newNode.getUserObject();

         final CheckState color = this.computeState(newNode);

         this.richLabel.setState(color);
         this.richLabel.setText(descriptor.getDescription());

         return this.richLabel;
      }
      catch (final Exception e) {
         this.label.setText(value.toString());
      }
      return this.label;
   }

   /**
    * Returns Y when the node's own ModuleItem is in the GroupedTree's collapsed set. Otherwise it
    * returns H when any child, checked recursively, is not N, and N for a leaf or all-N children.
    * With getSessionTag null, children in state Y make a parent H, not Y.
    */
   private CheckState computeState(final DefaultMutableTreeNode node) {

      final String tag = SelectableTree2.getSessionTag();

      try {

         final Object object = node.getUserObject();
         final ModuleItem descriptor = (ModuleItem) object;

         if (GroupedTree.getCollapsed(this.groupedTree).contains(descriptor)) return CheckState.Y;

      }
      catch (final Exception e) {
         // not a descriptor node, fall back to the children
      }

      for (int i = 0, len = node.getChildCount(); i < len; i++) {
         final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
         final CheckState state = this.computeState(childNode);
         if (tag != null) return state;
         if (state != CheckState.N) return CheckState.H;
      }

      return CheckState.N;
   }
}
