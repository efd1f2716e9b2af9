/*
 * Moves a panel's tree selection to the next node that its tree filter handles, that fails the
 * filter's key-and-range match, and whose kind is 2. visit caches the panel's tree, table, column
 * model and filter, then calls reset. reset picks a start node and asks findNextMatch to walk the
 * tree. On a hit it expands and selects the node and scrolls the table to one of its child rows,
 * or to the node itself when it has no children. matchesPrimary sets the flag passed to the
 * inherited nextNode at each step, and matchesExcluded decides which node ends the search.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ChildSelectionHelper extends TreeWalker {
   private DefaultMutableTreeNode selectedNode = null;
   private BasePanel3 treePanel;
   private ColumnModel columnModel;
   private CollapsingRowTree tree;
   private DefaultMutableTreeNode rootNode;
   private DataTable viewModel;
   private RuleEvaluator filter;
   private Record range;

   /**
    * When the panel's shared slots are null, a null range is replaced by the command binder's
    * default range; otherwise the given range is stored unchanged, even when null. The context is
    * read only to get that default.
    */
   ChildSelectionHelper(AppContext context, Record range) {
      if(BasePanel3.getSharedSlots() == null) {
         if(range == null) {
            range = context.getCommandBinder().getDefaultRange();
         }

         this.range = range;
      } else {
         this.range = range;
      }

   }

   @Override
   public void visit(BasePanel3 panel) {
      this.treePanel = panel;
      if (this.treePanel != null) {
         this.columnModel = (ColumnModel)panel.getTable().getModel();
         this.filter = panel.getTreeFilter();
         this.tree = panel.getTree();
         DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
         this.rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
         this.viewModel = panel.getTable();
         // By this point every field that reset needs has been set, so the first search runs as
         // soon as a non-null panel is visited.
         this.reset();
      }
   }

   @Override
   public void reset() {
      // reset does nothing until a visit with a non-null panel has cached the tree and the table.
      if (this.tree != null && this.viewModel != null) {
         TreePath candidate = this.tree.getSelectionPath();
         // Together with the block below, this settles on the node at the end of the current
         // selection path, else the previously matched node, else the root; both shared-slot
         // branches reach the same choice.
         DefaultMutableTreeNode startNode = BasePanel3.getSharedSlots() == null || candidate == null ? this.selectedNode : (DefaultMutableTreeNode)candidate.getLastPathComponent();
         if (BasePanel3.getSharedSlots() == null || startNode == null) {
            candidate = this.tree.getSelectionPath();
            startNode = candidate == null ? this.selectedNode : (DefaultMutableTreeNode)candidate.getLastPathComponent();
            if (startNode == null) {
               startNode = this.rootNode;
            }
         }

         // When no match is found, the selection, the expansion state and selectedNode are all
         // left unchanged.
         DefaultMutableTreeNode matched = this.findNextMatch(startNode);
         if (matched != null) {
            this.selectedNode = matched;
            TreePath matchedPath = new TreePath(matched.getPath());
            // The matched node is expanded as well as made visible, so the child row chosen by
            // firstChildPath is displayed when the table scrolls to it.
            this.tree.expandPath(matchedPath);
            this.tree.makeVisible(matchedPath);
            this.tree.setSelectionPath(matchedPath);
            this.treePanel.resetFilter();
            TreeHelper.scrollToCellRenderer(this.firstChildPath(matchedPath), this.columnModel.valueColumn, this.tree, this.viewModel);
         }

      }
   }

   // path of the second child when there is one, else of the only child; the path itself if it has none
   private TreePath firstChildPath(TreePath matchedPath) {
      try {
         DefaultMutableTreeNode matchedNode = (DefaultMutableTreeNode)matchedPath.getLastPathComponent();
         // Worked example: five children give min(2,5)-1 = 1, the second child; one child gives
         // index 0; no children give index -1, which makes getChildAt throw, so the catch returns
         // the matched path.
         DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode)matchedNode.getChildAt(Math.min(2, matchedNode.getChildCount()) - 1);
         return new TreePath(firstChild.getPath());
      } catch (Exception e) {
         return matchedPath;
      }
   }

   // walks forward from the start node, wrapping around to the root once
   private DefaultMutableTreeNode findNextMatch(DefaultMutableTreeNode startNode) {
      // The inScope value computed for the node being left is what nextNode receives, so each step
      // depends on how matchesPrimary judged the previous node.
      boolean wrappedAround = false;
      DefaultMutableTreeNode current = startNode;
      boolean inScope = this.matchesPrimary(current);

      try {
         while(true) {
            current = nextNode(current, inScope);
            // The first time nextNode runs out, the walk restarts at the root. Running out a
            // second time means the whole tree was covered without a hit.
            if(current == null) {
               if(wrappedAround) {
                  return null;
               }

               wrappedAround = true;
               current = this.rootNode;
            }

            // Coming back to the start node ends the search without returning it. The root is
            // tested like any other node after a wrap.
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
    * Returns false for a NodeTree user object and true for a node the filter cannot handle.
    * Otherwise it returns true only when the node matches both the filter key and the range.
    * Failures, including a user object that is not a Node2, are logged and give false.
    */
   private boolean matchesPrimary(DefaultMutableTreeNode treeNode) {
      try {
         if (treeNode.getUserObject() instanceof NodeTree) {
            return false;
         } else {
            Node2 info = (Node2)treeNode.getUserObject();
            if (!this.filter.canHandle(info)) {
               return true;
            } else {
               try {
                  return TreeNode3.matchesFilter(info, this.filter.getKey()) && matches(this.filter, info, this.range);
               } catch (Exception e) {
                  // passThrough returns the same exception, so this rethrows it unchanged to the
                  // outer catch, which logs it.
                  throw passThrough(e);
               }
            }
         }
      } catch (Exception e) {
         Log.log(e);
         return false;
      }
   }

   /**
    * A node stops the search only when the filter handles it, it fails the key-and-range match,
    * and its kind is 2. Unlike matchesPrimary, failures are not logged, and a user object that is
    * not a Node2 fails the cast and gives false.
    */
   private boolean matchesExcluded(DefaultMutableTreeNode treeNode) {
      try {
         Node2 info = (Node2)treeNode.getUserObject();
         if(!this.filter.canHandle(info)) {
            return false;
         } else {
            try {
               if(TreeNode3.matchesFilter(info, this.filter.getKey()) && matches(this.filter, info, this.range)) {
                  return false;
               }
            } catch (Exception e) {
               throw passThrough(e);
            }

            return info.getKind() == 2;
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Returns its argument unchanged, so callers can write throw passThrough(e) to rethrow the
    * caught exception as it is.
    */
   private static Exception passThrough(Exception exception) {
      return exception;
   }
}
