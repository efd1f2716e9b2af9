/*
 * Moves a panel's tree selection to the next node the filter handles whose rank is lower for one
 * column-model record than for another. visit reads the lower record from record() and the upper
 * one from currentRecord(), reads the depth limit from the mode state, caches the tree, root and
 * table, and calls reset. reset starts from the current selection, else the previous match, else
 * the root. findNextMatch walks with the inherited nextNode, taking its step flag from
 * matchesPrimary and its stop test from matchesExcluded. Both of those use isOutOfRange for
 * handled nodes that fail the key-and-two-record match.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class TreeSelectionSecondary extends TreeWalker {
   private final AppContext context;
   private DefaultMutableTreeNode selectedNode = null;
   private BasePanel3 treePanel;
   private ColumnModel columnModel;
   private CollapsingRowTree tree;
   private DefaultMutableTreeNode rootNode;
   private DataTable viewModel;
   private RuleEvaluator filter;
   private Record lowerRange;
   private Record upperRange;
   /**
    * Sets the maximum node depth at which a rank difference still counts when a Measure's primary
    * and secondary parts differ.
    */
   private int depthLimit;

   TreeSelectionSecondary(AppContext context) {
      this.context = context;
   }

   @Override
   public void visit(BasePanel3 panel) {
      this.treePanel = panel;
      if (this.treePanel != null) {
         this.columnModel = (ColumnModel)panel.getTable().getModel();
         this.filter = panel.getTreeFilter();
         this.lowerRange = this.columnModel.record();
         // A missing record of either kind ends the visit without caching the tree, so reset stays
         // inactive.
         if (this.lowerRange != null) {
            this.upperRange = this.columnModel.currentRecord();
            if (this.upperRange != null) {
               // This is an identity comparison, so two distinct Record objects with equal
               // contents still go on to a search.
               if (this.lowerRange == this.upperRange) {
                  return;
               }

               this.depthLimit = this.context.getModeState().getDepth();
               this.tree = panel.getTree();
               this.rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)this.tree.getModel()).getRoot();
               this.viewModel = panel.getTable();
               this.reset();
            }

         }
      }
   }

   @Override
   public void reset() {
      // reset acts only after some visit found two different records and cached the tree and
      // table.
      if (this.tree != null && this.viewModel != null) {
         TreePath candidate = this.tree.getSelectionPath();
         // Uses the node at the end of the selection path, else the previously matched node, else
         // the root.
         DefaultMutableTreeNode startNode = candidate == null ? this.selectedNode : (DefaultMutableTreeNode)candidate.getLastPathComponent();
         if (startNode == null) {
            startNode = this.rootNode;
         }

         DefaultMutableTreeNode matched = this.findNextMatch(startNode);
         if (matched != null) {
            this.selectedNode = matched;
            TreePath matchedPath = new TreePath(matched.getPath());
            this.tree.makeVisible(matchedPath);
            this.tree.setSelectionPath(matchedPath);
            this.treePanel.resetFilter();
            TreeHelper.scrollToCellRenderer(matchedPath, this.columnModel.valueColumn, this.tree, this.viewModel);
         }

      }
   }

   // walks forward from the start node, wrapping around to the root once
   private DefaultMutableTreeNode findNextMatch(DefaultMutableTreeNode startNode) {
      boolean wrappedAround = false;
      DefaultMutableTreeNode current = startNode;
      // Each step passes the previous node's matchesPrimary result to nextNode. A second run-out
      // after wrapping, a return to the start node, or any exception ends the search with no
      // match.
      boolean inScope = this.matchesPrimary(startNode);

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
    * Gives true for a node the filter cannot handle, or for one matching the key and both records
    * through matchesBoth; otherwise it returns isOutOfRange. Any exception gives false.
    */
   private boolean matchesPrimary(DefaultMutableTreeNode treeNode) {
      try {
         Node2 info = (Node2)treeNode.getUserObject();
         if(!this.filter.canHandle(info)) {
            return true;
         } else {
            try {
               if(TreeNode3.matchesFilter(info, this.filter.getKey()) && matchesBoth(this.filter, info, this.lowerRange, this.upperRange)) {
                  return true;
               }
            } catch (Exception e) {
               throw passThrough(e);
            }

            return this.isOutOfRange((Node2)treeNode.getUserObject());
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Inverts the first two outcomes of matchesPrimary, so unhandled or fully matching nodes never
    * stop the search. Other handled nodes stop it exactly when isOutOfRange holds.
    */
   private boolean matchesExcluded(DefaultMutableTreeNode treeNode) {
      try {
         Node2 info = (Node2)treeNode.getUserObject();
         if(!this.filter.canHandle(info)) {
            return false;
         } else {
            try {
               if(TreeNode3.matchesFilter(info, this.filter.getKey()) && matchesBoth(this.filter, info, this.lowerRange, this.upperRange)) {
                  return false;
               }
            } catch (Exception e) {
               throw passThrough(e);
            }

            return this.isOutOfRange((Node2)treeNode.getUserObject());
         }
      } catch (Exception e) {
         return false;
      }
   }

    /**
     * Gives false when the Measure for either record is not applicable. Otherwise the lower-record
     * rank must be below the upper-record rank, and in addition either both Measures have
     * requirePrimary() identical to getSecondary(), or the node's depth is at most depthLimit.
     * Example: ranks 2 and 4 with a mixed Measure give true at depth 2 with a limit of 2, and
     * false at depth 3.
     */
    private boolean isOutOfRange(Node2 nodeInfo) {
       Measure lowerRank = this.filter.scoreOf(nodeInfo, this.lowerRange);
       if(Measure.isNotApplicable(lowerRank)) {
           return false;
        } else {
          Measure upperRank = this.filter.scoreOf(nodeInfo, this.upperRange);
          return Measure.isNotApplicable(upperRank)?false:(lowerRank.requirePrimary() == lowerRank.getSecondary() && upperRank.requirePrimary() == upperRank.getSecondary() && lowerRank.requirePrimary().getRank() < upperRank.requirePrimary().getRank()?true:(nodeInfo.getDepth() <= this.depthLimit?lowerRank.requirePrimary().getRank() < upperRank.requirePrimary().getRank():false));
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
