/*
 * Wraps a TreeNode4 and its expandable descendants in a tree of display nodes, built eagerly and
 * recursively from the constructor through addChild. The toString value is the text shown for each
 * node: the source's own text, or a fixed string for a node without a source.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ItemNode {

   private final TreeNode4 source;
   private final List<ItemNode> children;

   private static final String nullText;

   // Decodes the text shown for a node without a source.
   static {
      // Each character is XORed with the fixed key and with a mask picked by its position modulo
      // 7, and the result is interned.
      char[] chars = "".toCharArray();
      int i = 0;
      int key = 20;

      if (chars.length > 0) do {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 103;
               break;
            case 1:
               mask = 121;
               break;
            case 2:
               mask = 92;
               break;
            case 3:
               mask = 42;
               break;
            case 4:
               mask = 103;
               break;
            case 5:
               mask = 122;
               break;
            default:
               mask = 17;
         }

         chars[i] = (char)(chars[i] ^ key ^ mask);
         i++;
      } while (i < chars.length);

      nullText = new String(chars).intern();
   }

   ItemNode(TreeNode4 descriptor) {
      String marker = Config.getMode();
      this.children = new ArrayList<>();
      this.source = descriptor;
      if (descriptor != null) {
         Iterator iterator = descriptor.getChildren().iterator();
         do {
            if (!iterator.hasNext()) {
               return;
            }

            // Every child of the descriptor must be a CatalogItem, or the cast throws
            // ClassCastException.
            this.addChild((CatalogItem)iterator.next());
         } while (marker != null);
      }
   }

   public void addChild(CatalogItem child) {
      if (child.isExpandable()) {
         // Only expandable children are kept; each is cast to TreeNode4 and wrapped, so its own
         // expandable children are added in turn.
         this.children.add(new ItemNode((TreeNode4)child));
      }

   }

   public TreeNode4 getSource() {
      return this.source;
   }

   public List<ItemNode> getChildren() {
      // Returns the internal list itself, so changes made by a caller change this node's children.
      return this.children;
   }

   @Override
   public String toString() {
      return this.source == null ? nullText : this.source.toString();
   }
}
