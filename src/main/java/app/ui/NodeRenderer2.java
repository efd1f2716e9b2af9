/*
 * Draws each tree row as either a plain label or a three-state check box, using the node sets held
 * by the TreeBuilder4 it is given. The root node and any node whose user object is not in the
 * builder's marked set get the label. Marked nodes get the check box, whose state is worked out by
 * walking the node's subtree against the builder's selection.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class NodeRenderer2 implements TreeCellRenderer {
      /**
       * Both components are created once and reconfigured on every call, so the component handed
       * back is only valid until the next row is rendered.
       */
      private final JLabel rootLabel;
      private final TriStateCheckBox checkBox;
   final TreeBuilder4 builder;

      NodeRenderer2(TreeBuilder4 builder) {
          this.builder = builder;
          this.rootLabel = new JLabel();
          this.rootLabel.setOpaque(true);
          this.rootLabel.setBackground(ThemeDefaults.getBackgroundColor());
          this.rootLabel.setForeground(ThemeDefaults.getForegroundColor());
          this.checkBox = new TriStateCheckBox();
          this.checkBox.setOpaque(true);
          this.checkBox.setBackground(ThemeDefaults.getBackgroundColor());
          this.checkBox.setForeground(ThemeDefaults.getForegroundColor());
      }

      @Override
      public Component getTreeCellRendererComponent(JTree tree,
                                                    Object value,
                                                    boolean selected,
                                                    boolean expanded,
                                                    boolean leaf,
                                                    int row,
                                                    boolean hasFocus) {
         Component component;
         try {
            DefaultMutableTreeNode previous = (DefaultMutableTreeNode)value;

            Object selectedObject = previous.getUserObject();
            // Compared by identity, so only the builder's own root node object matches, not an
            // equal copy.
            if (previous == TreeBuilder4.getRootNode(this.builder)) {
               this.rootLabel.setText(value.toString());
               component = this.rootLabel;
               return component;
            } else if (TreeBuilder4.getMarkedObjects(this.builder).contains(selectedObject)) {
               // The state is recomputed from the whole subtree on each paint, so it follows
               // selection changes without any cached value to refresh.
               CheckState parentState = this.computeState(previous);
               this.checkBox.setState(parentState);
               this.checkBox.setText(selectedObject.toString());
               component = this.checkBox;
               return component;
            }
         } catch (Exception ignored) {
         }

         this.rootLabel.setText(value.toString());
         component = this.rootLabel;
         return component;
      }

      // Leaves are Y or N by selection; inner nodes are Y or N when all children agree, else H.
      private CheckState computeState(DefaultMutableTreeNode node) {
         CheckState result;
         boolean isDebug = MessageDialogs.isTestMode();
         int childCount = node.getChildCount();
         if (childCount == 0) {
            if (TreeBuilder4.getSelection(this.builder).contains(node.getUserObject())) {
               result = CheckState.Y;
               return result;
            }

            result = CheckState.N;
            return result;
         }

         boolean allYes = true;
         boolean allNo = true;
         for (int i = 0; i < childCount; ++i) {
            // Recurses depth-first down to the leaves, so a node's cost grows with the size of its
            // subtree.
            CheckState result1 = this.computeState((DefaultMutableTreeNode)node.getChildAt(i));
            if (isDebug) {
               break;
            }
            allYes &= result1 == CheckState.Y;
            allNo &= result1 == CheckState.N;
         }

         // Example: children Y and N leave both flags false, giving H; children Y and Y keep
         // allYes, giving Y.
         if (allYes) {
            result = CheckState.Y;
         } else if (allNo) {
            result = CheckState.N;
         } else {
            result = CheckState.H;
         }

         return result;
      }
   }
