/*
 * Selects, in the owner's right tree, the node of every key that the owner's model does not report
 * as selected. The first run walks the right tree from its root. For each node whose user object
 * is an ActionHolder, it records the held key and that node's path, and later runs reuse this map.
 * Each run clears both trees' selections, then adds the paths of the unselected keys to the right
 * tree.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Defines an action that selects, in the right tree, the paths of all keys
 * that the model does not report as selected.
 */
final class SelectFilteredPathsAction extends AbstractAction {

   /**
    * Built only while empty, so after the first action later changes to the right tree are not
    * reflected.
    */
   private Map<Chapter, TreeNode[]> selectionMap = new HashMap<>();

   final BrowserWindow owner;

   private static final String label;

   static {
      // Decodes the encoded string constant.
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      boolean check = length > 1 || length == 0;
      while (true) {
         if (!check) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 42;
                  break;
               case 1:
                  mask = 112;
                  break;
               case 2:
                  mask = 46;
                  break;
               case 3:
                  mask = 64;
                  break;
               case 4:
                  mask = 103;
                  break;
               case 5:
                  mask = 75;
                  break;
               default:
                  mask = 94;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ mask));
            index++;
            check = true;
            continue;
         }
         if (length <= index) {
            label = new String(chars).intern();
            break;
         }
         check = false;
      }
   }

   SelectFilteredPathsAction(BrowserWindow owner) {
      this.owner = owner;
      Messages.localize(this, label);
   }

   private void collectPaths(DefaultMutableTreeNode node) {
      String currentKey = Chapter.currentKey();
      Object userObject = node.getUserObject();
      if (userObject instanceof ActionHolder) {
         Chapter key = ActionHolder.getValue((ActionHolder) userObject);
         TreeNode[] path = node.getPath();
         // If several nodes hold the same key, only the path of the last node visited in this
         // depth-first walk is kept.
         this.selectionMap.put(key, path);
      }

      if (node.getChildCount() == 0) {
         return;
      }

      Enumeration children = node.children();

      while (children.hasMoreElements()) {
         DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
         this.collectPaths(child);
         // When Chapter supplies no current key, only the first child of each node is visited.
         if (currentKey == null) {
            break;
         }
      }

   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String currentKey = Chapter.currentKey();
      if (this.selectionMap.isEmpty()) {
         this.collectPaths(BrowserWindow.rightRoot(this.owner));
      }

      BrowserWindow.leftTree(this.owner).clearSelection();
      BrowserWindow.rightTree(this.owner).clearSelection();

      for (Chapter key : this.selectionMap.keySet()) {
         if (!BrowserWindow.model(this.owner).isSelected(key)) {
            BrowserWindow.rightTree(this.owner).addSelectionPath(new TreePath(this.selectionMap.get(key)));
         }

         // Likewise, with no current key only the first key in the HashMap's unspecified iteration
         // order is checked.
         if (currentKey == null) {
            break;
         }
      }

   }
}
