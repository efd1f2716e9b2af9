package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action that displays the popup menu.
 */
class ShowPopupMenuAction extends AbstractAction {

   final ModeSelector owner;

   private static final String[] labels;

   static {
      // Decodes the encoded string constants, chunk by chunk.
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0004';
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
                     mask = 48;
                     break;
                  case 1:
                     mask = 40;
                     break;
                  case 2:
                     mask = 86;
                     break;
                  case 3:
                     mask = 90;
                     break;
                  case 4:
                     mask = 35;
                     break;
                  case 5:
                     mask = 101;
                     break;
                  default:
                     mask = 78;
                     break;
               }
               chars[index] = (char) (chars[index] ^ (105 ^ mask));
               index++;
               check = true;
               continue;
            }
            if (length <= index) {
               decoded[count++] = new String(chars).intern();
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

   ShowPopupMenuAction(ModeSelector owner) {
      this.owner = owner;
      String[] values = labels;
      this.putValue(values[0], values[1]);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      ModeSelector.getPopup(this.owner).show(ModeSelector.getInvoker(this.owner), 10, 0);
   }
}
