/*
 * Collapses, in a tree, the parent of each selected node, taking the selection either from the
 * tree or from a table whose row indexes are looked up as tree rows. actionPerformed picks the
 * source. With no table, it uses the tree's selection paths. Otherwise it maps each selected row
 * to a tree path and then tells the table model that its data changed, so the table redraws. Both
 * branches clear the selection first and log each path with an entry from the decoded labels.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public class CollapseSelectionAction extends AbstractAction {
   /**
    * The tree affected.
    */
   private final JTree tree;
   /**
    * The table affected.
    */
   private final JTable table;
   /**
    * Filled once by the static block; entry 0 is passed to Messages.localize at construction, and
    * entries 1 and 2 tag log lines from the row and path branches.
    */
   private static final String[] labels;

   static {
      // Decodes the encoded string constants, chunk by chunk.
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0011';
      int offset = -1;
      outer:
      while (true) {
         if (packed.isEmpty()) { labels = decoded; break; }
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int length = chars.length;
         int index = 0;
         boolean check = length > 1;
         while (true) {
            if (!check) {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 90;
                     break;
                  case 1:
                     mask = 90;
                     break;
                  case 2:
                     mask = 77;
                     break;
                  case 3:
                     mask = 105;
                     break;
                  case 4:
                     mask = 119;
                     break;
                  case 5:
                     mask = 124;
                     break;
                  default:
                     mask = 72;
                     break;
               }
               // Each character is XORed with 105 combined with a key picked by its position
               // modulo 7, so the key sequence repeats every seven characters.
               chars[index] = (char) (chars[index] ^ (105 ^ mask));
               index++;
               check = true;
               continue;
            }
            if (length <= index) {
               decoded[count++] = new String(chars).intern();
               // The character just after a chunk gives the length of the next chunk; decoding
               // ends once the offset reaches the packed length.
               if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  break;
               }
               labels = decoded;
               break outer;
            }
            check = false;
         }
      }
   }

   public CollapseSelectionAction(JTree tree, JTable table) {
      this.tree = tree;
      this.table = table;
      Messages.localize(this, labels[0]);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean live = MessageDialogs.isLive();
      try {
         // With no table, the tree's own selection is collapsed, and in live mode handling ends
         // here.
         if (this.table == null) {
            this.collapseSelectedPaths();
            if (live) {
               return;
            }
         }

         this.collapseSelectedRows();
      } catch (Exception e) {
         Log.logException(e);
      }
   }

   private void collapseSelectedPaths() {
      boolean testMode = MessageDialogs.isTestMode();
      TreePath[] selectionPaths = this.tree.getSelectionPaths();
      if (selectionPaths == null) {
         return;
      }

      this.tree.clearSelection();
      int count = selectionPaths.length;
      int index = 0;

      while (index < count) {
         // Collapsing the parent rather than the path itself hides the selected node together with
         // its siblings.
         TreePath parentPath = selectionPaths[index].getParentPath();
         Log.logPair(labels[2], parentPath);
         this.tree.collapsePath(parentPath);
         ++index;
         if (testMode) {
            break;
         }
      }
   }

   private void collapseSelectedRows() {
      boolean live = MessageDialogs.isLive();
      int[] selectedRows = this.table.getSelectedRows();
      if (selectedRows == null) {
         return;
      }

      if (selectedRows.length == 0) {
         return;
      }

      this.table.clearSelection();
      int count = selectedRows.length;
      int index = 0;

      while (true) {
         if (index < count) {
            int row = selectedRows[index];
            // Each selected table row index is used directly as a row number of the tree.
            TreePath path = this.tree.getPathForRow(row);
            Log.logPair(labels[1], path);
            if (!live) {
               break;
            }
            this.tree.collapsePath(path.getParentPath());
            ++index;
            if (live) {
               continue;
            }
         }
         break;
      }

      ((AbstractTableModel) this.table.getModel()).fireTableDataChanged();
   }
}
