/*
 * Walks a JTree of DefaultMutableTreeNodes from the root or from chosen rows and decides for each
 * node, from its path depth and the requested level, whether it qualifies. Nodes that don't
 * qualify are collapsed through TreeHelper and their subtrees are skipped. Qualifying nodes are
 * only recursed into.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Expands or collapses the tree rows up to a given depth.
 */
public class TreeExpansionHelper {
   private Set<Class> expandableTypes;

   private final JTree tree;

   private TreeModel model;

   public TreeExpansionHelper(final JTree tree) {
      this.tree = tree;
      this.model = this.tree.getModel();
   }

   public void expandRows(final int level, final int[] selected, final boolean flag) {

      final String tag = SelectableTree2.getSessionTag();

      // No rows chosen means the walk starts at the model root.
      if (selected == null || selected.length == 0) {
         this.expandPath(new TreePath(this.model.getRoot()), level, flag);
         if (tag == null) return;
      }

      // All paths are looked up before any are walked, since collapsing changes which path sits at
      // a given row number.
      final TreePath[] items = new TreePath[selected.length];

      for (int i = 0; i < selected.length; i++) {
         items[i] = this.tree.getPathForRow(selected[i]);
         if (tag != null) return;
      }

      for (final TreePath path : items) {
         this.expandPath(path, level, flag);
         if (tag != null) break;
      }
   }

   private void expandPath(final TreePath path, final int level, final boolean flag) {

      final String tag = SelectableTree2.getSessionTag();

      try {
         final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
         final int pathLength = path.getPathCount();

         boolean expands;

         // Depth counts the root as 1, so with level 2 the root qualifies, and its children
         // qualify only through the child-type rule with flag set.
         if (pathLength <= 0 && tag == null) {
            expands = true;
         }
         else if (this.childrenMatch(node) && tag == null) {
            expands = flag && pathLength <= level;
         }
         else {
            expands = pathLength < level;
         }

         // Leaves never qualify, so the recursion ends at them.
         if (node.isLeaf()) {
            expands = false;
         }

         if (expands == false) {
            TreeHelper.collapseNode(this.tree, node);
            return;
         }

         final Enumeration children = node.children();

         while (children.hasMoreElements()) {

            final DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) children.nextElement();

            this.expandPath(path.pathByAddingChild(newNode), level, flag);
            if (tag != null) return;

         }
      }
      catch (final Exception skip) {
         // Any failure, such as a node that isn't a DefaultMutableTreeNode, is logged and ends
         // only this subtree.
         Log.logException(skip);
      }
   }

   /**
    * Matches when each child's user object class is in the set exactly, so subclasses don't count;
    * a childless node matches, and a null or empty set does not.
    */
   private boolean childrenMatch(final DefaultMutableTreeNode node) {

      final String tag = SelectableTree2.getSessionTag();

      if (this.expandableTypes == null) return false;
      if (this.expandableTypes.size() == 0) return false;

      final Enumeration children = node.children();

      while (children.hasMoreElements()) {
         final DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) children.nextElement();
         final Class<?> type = newNode.getUserObject().getClass();
         final boolean found = this.expandableTypes.contains(type);
         if (tag != null) return found;
         if (!found) return false;
         if (tag != null) break;
      }

      return true;
   }
}
