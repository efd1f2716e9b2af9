/*
 * Shows a confirm dialog naming a filter key and its parent, then moves the tree selection to the
 * next node where the two filters' ranks compare in the direction the user chose. visit builds a
 * secondary RuleEvaluator over the key's parent and reads the record and the ascending or
 * descending choice from the dialog. It then caches the tree, root and table and runs
 * selectMatchingNode; reset reruns the same search later. findNextMatch walks with the inherited
 * nextNode, taking its step flag from matchesPrimary and its stop test from matchesExcluded, and
 * both of those fall back on isOutOfBounds.
 */
package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class TreeSelectionHelper extends TreeWalker {
   private final Window owner;
   private final AppContext context;
   private DefaultMutableTreeNode selectedNode = null;
   private BasePanel3 treePanel;
   private ColumnModel columnModel;
   private CollapsingRowTree tree;
   private DefaultMutableTreeNode rootNode;
   private DataTable viewModel;
   private RuleEvaluator primaryFilter;
   private RuleEvaluator secondaryFilter;
   /**
    * Holds the record chosen in the dialog. It is the same record used by both filters'
    * field-level checks and scores.
    */
   private Record range;
   /**
    * Holds a direction flag read from the dialog. When neither this nor descending is set, no
    * search runs from visit and isOutOfBounds always gives false.
    */
   private boolean ascending;
   private boolean descending;
   /**
    * Used as the message key passed to Messages.getMessage for the confirmation dialog's title.
    */
   private static final String dialogTitle;

   static {
      // decodes the protected key of the dialog title
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      if (chars.length > 0) do {
         int key;
         switch (index % 7) {
            case 0:
               key = 52;
               break;
            case 1:
               key = 91;
               break;
            case 2:
               key = 55;
               break;
            case 3:
               key = 126;
               break;
            case 4:
               key = 56;
               break;
            case 5:
               key = 78;
               break;
            default:
               key = 102;
               break;
         }
         chars[index] = (char)(chars[index] ^ (113 ^ key));
         index++;
      } while (index < length);
      dialogTitle = new String(chars).intern();
   }

   TreeSelectionHelper(Window owner, AppContext context) {
      this.owner = owner;
      this.context = context;
   }

   @Override
   public void visit(BasePanel3 panel) {
      this.treePanel = panel;
      if (this.treePanel != null) {
         this.columnModel = (ColumnModel)panel.getTable().getModel();
         this.primaryFilter = panel.getTreeFilter();
         GroupNode groupNode = this.primaryFilter.getKey();
         GroupNode parentNode = groupNode.getParent();
         // A filter key without a parent ends the visit with no dialog and no search.
         if (parentNode != null) {
            NodeTree memberNode = Registry.getNodeTree();
            // The secondary evaluator is rebuilt on each such visit from the parent group and the
            // registry's node tree.
            this.secondaryFilter = new RuleEvaluator(parentNode, memberNode);
            String childName = groupNode.toString();
            String parentName = parentNode.toString();
            // The dialog panel is given the child name, the parent name and the column model's
            // current record, and later supplies the chosen record and direction.
            ConfirmDialogPanel pnlConfirm = new ConfirmDialogPanel(this.context, childName, parentName, this.columnModel.record());
            // Cancelling or closing the dialog returns before range, direction or cached tree
            // fields change, so any values from an earlier visit remain.
            if (JOptionPane.showConfirmDialog(this.owner, pnlConfirm, Messages.getMessage(dialogTitle), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
               return;
            }

            this.range = pnlConfirm.getSelectedRecord();
            this.ascending = pnlConfirm.isAscending();
            this.descending = pnlConfirm.isDescending();
            // The tree, root and table are cached only when a direction was chosen, and that
            // caching is also what lets reset run later.
            if (this.ascending || this.descending) {
               this.tree = this.treePanel.getTree();
               this.rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)this.tree.getModel()).getRoot();
               this.viewModel = this.treePanel.getTable();
               this.selectMatchingNode();
            }

         }
      }
   }

   @Override
   public void reset() {
      // reset acts only after some visit has got past the dialog with a direction selected.
      if (this.tree != null && this.viewModel != null) {
         this.selectMatchingNode();
      }

   }

   private void selectMatchingNode() {
      // Together with the block below, this settles on the node at the end of the current
      // selection path, else the previous match, else the root.
      DefaultMutableTreeNode startNode = BasePanel3.getSharedSlots() == null || this.tree.getSelectionPath() == null ? this.selectedNode : (DefaultMutableTreeNode)this.tree.getSelectionPath().getLastPathComponent();
      if (BasePanel3.getSharedSlots() == null || startNode == null) {
         TreePath candidate = this.tree.getSelectionPath();
         startNode = candidate == null ? this.selectedNode : (DefaultMutableTreeNode)candidate.getLastPathComponent();
         if (startNode == null) {
            startNode = this.rootNode;
         }
      }

      DefaultMutableTreeNode matched = this.findNextMatch(startNode);
      if (matched != null) {
         this.selectedNode = matched;
         TreePath matchedPath = new TreePath(matched.getPath());
         // Unlike ChildSelectionHelper, the match is not expanded, and the table scrolls to the
         // matched row itself.
         this.tree.makeVisible(matchedPath);
         this.tree.setSelectionPath(matchedPath);
         this.treePanel.resetFilter();
         TreeHelper.scrollToCellRenderer(matchedPath, this.columnModel.valueColumn, this.tree, this.viewModel);
      }

   }

   // walks forward from the start node, wrapping around to the root once
   private DefaultMutableTreeNode findNextMatch(DefaultMutableTreeNode startNode) {
      boolean wrappedAround = false;
      DefaultMutableTreeNode current = startNode;
      // The judgement of the node being left becomes the flag passed to nextNode. A second run-out
      // after wrapping to the root, a return to the start node, or any exception each yield no
      // match.
      boolean inScope = this.matchesPrimary(current);

      try {
         while(true) {
            current = nextNode(current, inScope);
            if(current == null) {
               if(wrappedAround) {
                  return null;
               }

               wrappedAround = true;
               current = this.rootNode;
            }

            if(current == startNode) {
               return null;
            }

            inScope = this.matchesPrimary(current);
            if(this.matchesExcluded(current)) {
               return current;
            }
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Gives true when neither filter rates the node, or when the node matches the primary key and
    * both keys report field level 1 for the range. Otherwise the answer comes from isOutOfBounds.
    * Any exception, including a user object that is not a TreeNode3 or Node2, yields false.
    */
   private boolean matchesPrimary(DefaultMutableTreeNode treeNode) {
      try {
         Node2 info = (Node2)treeNode.getUserObject();

         try {
            // The node is treated as outside both filters only when both rate calls return null. A
            // rating from either filter continues to the match test.
            if(this.primaryFilter.rate((TreeNode3)info) == null && this.secondaryFilter.rate((TreeNode3)info) == null) {
               return true;
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         try {
            if(TreeNode3.matchesFilter(info, this.primaryFilter.getKey())) {
               boolean primaryRangeAllows = false;

               try {
                  // Field level 1 is required from both keys for the same range. The secondary
                  // check runs even when the primary one has already failed.
                  primaryRangeAllows = this.primaryFilter.getKey().matchFieldLevel(info, this.range) == 1;
               } catch (Exception e) {
                  throw passThrough(e);
               }

               boolean secondaryRangeAllows = false;

               try {
                  secondaryRangeAllows = this.secondaryFilter.getKey().matchFieldLevel(info, this.range) == 1;
               } catch (Exception e) {
                  throw passThrough(e);
               }

               if(primaryRangeAllows && secondaryRangeAllows) {
                  return true;
               }
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         // This point is reached when at least one filter rates the node but it does not fully
         // match both keys.
         return this.isOutOfBounds(info);
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Runs the same tests as matchesPrimary with the first two outcomes inverted, so an unrated
    * node or one fully matching both keys never stops the search. Otherwise both methods return
    * the same isOutOfBounds result, so a node that qualifies there both sets the step flag and
    * ends the search.
    */
   private boolean matchesExcluded(DefaultMutableTreeNode treeNode) {
      try {
         Node2 info = (Node2)treeNode.getUserObject();

         try {
            if(this.primaryFilter.rate((TreeNode3)info) == null && this.secondaryFilter.rate((TreeNode3)info) == null) {
               return false;
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         try {
            if(TreeNode3.matchesFilter(info, this.primaryFilter.getKey())) {
               boolean primaryRangeAllows = false;

               try {
                  primaryRangeAllows = this.primaryFilter.getKey().matchFieldLevel(info, this.range) == 1;
               } catch (Exception e) {
                  throw passThrough(e);
               }

               boolean secondaryRangeAllows = false;

               try {
                  secondaryRangeAllows = this.secondaryFilter.getKey().matchFieldLevel(info, this.range) == 1;
               } catch (Exception e) {
                  throw passThrough(e);
               }

               if(primaryRangeAllows && secondaryRangeAllows) {
                  return false;
               }
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         return this.isOutOfBounds(info);
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * A node qualifies only when, for each filter's Measure, requirePrimary() is the same object as
    * getSecondary(). Then ascending wants the primary rank below the secondary rank, and
    * descending wants it above. Example: ranks 1 and 3 give true when ascending and false when
    * descending. Ascending is tested first, so it wins if both flags are set.
    */
   private boolean isOutOfBounds(Node2 nodeInfo) {
      Measure primaryRank = this.primaryFilter.scoreOf(nodeInfo, this.range);
      if(primaryRank.requirePrimary() != primaryRank.getSecondary()) {
         return false;
      } else {
         Measure secondaryRank = this.secondaryFilter.scoreOf(nodeInfo, this.range);
         if(secondaryRank.requirePrimary() != secondaryRank.getSecondary()) {
            return false;
         } else {
            if(this.ascending) {
               return primaryRank.requirePrimary().getRank() < secondaryRank.requirePrimary().getRank();
            } else if(this.descending) {
               return primaryRank.requirePrimary().getRank() > secondaryRank.requirePrimary().getRank();
            } else {
               return false;
            }
         }
      }
   }

   /**
    * Returns its argument unchanged, so throw passThrough(e) rethrows the caught exception to the
    * enclosing catch.
    */
   private static Exception passThrough(Exception exception) {
      return exception;
   }
}
