/*
 * Copies to the clipboard the text of every node selected in a tree, one per line. actionPerformed
 * reads the selection paths and takes each path's last node. It appends that node's user object
 * text and a newline, then hands the whole text to ClipboardUtil.copyText. The menu text comes
 * from a label decoded once in the static block and looked up through Messages at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Defines an action that copies the selected nodes to the clipboard.
 */
public class CopySelectedNodesAction extends AbstractAction {
   /**
    * The tree that supplies the selected nodes.
    */
   private final SelectableTree2 tree;

   /**
    * Message key that the constructor passes to Messages.getText.
    */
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
                  mask = 23;
                  break;
               case 1:
                  mask = 25;
                  break;
               case 2:
                  mask = 122;
                  break;
               case 3:
                  mask = 65;
                  break;
               case 4:
                  mask = 92;
                  break;
               case 5:
                  mask = 88;
                  break;
               default:
                  mask = 34;
                  break;
            }
            // Each character is XORed with 63 combined with one of seven keys, chosen by the index
            // modulo 7.
            chars[index] = (char) (chars[index] ^ (63 ^ mask));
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

   /**
    * Constructs an action that copies selected nodes to the clipboard.
    *
    * @param tree the tree to operate on
    */
   public CopySelectedNodesAction(SelectableTree2 tree) {
      Messages.localize(this, null, Messages.getText(label), null);
      this.tree = tree;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean testMode = MessageDialogs.isTestMode();
      TreePath[] selectionPaths = this.tree.getSelectionPaths();
      // A null selection leaves the clipboard untouched.
      if (selectionPaths == null) {
         return;
      }

      StringBuilder builder = new StringBuilder();
      int count = selectionPaths.length;
      int index = 0;

      while (true) {
         if (index >= count) {
            break;
         }

         // Each selected node must be a DefaultMutableTreeNode with a non-null user object, or the
         // cast or the toString call throws.
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPaths[index].getLastPathComponent();
         builder.append(node.getUserObject().toString()).append("\n");
         ++index;
         if (!testMode) {
            if (testMode) {
               break;
            }
         } else {
            // In test mode the method returns after the first node, without touching the
            // clipboard.
            return;
         }
      }

      ClipboardUtil.copyText(builder.toString());
   }
}
