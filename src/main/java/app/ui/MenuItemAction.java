/*
 * Represents one level choice in a mode selector. The constructor stores the item and puts its
 * text under a property key decoded in the static block. Firing the action first marks the item as
 * selected in the owner, then sets the owner's mode to the item's level.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action that marks its level item as selected and sets the
 * owner's mode to the item's level.
 */
class MenuItemAction extends AbstractAction {

   private final LevelItem item;

   final ModeSelector owner;

   /**
    * Although the static block comes after the constructor in the source, it runs at class
    * initialization, so this key is set before any instance is built.
    */
   private static final String label;

   MenuItemAction(ModeSelector owner, LevelItem item) {
      this.owner = owner;
      this.item = item;
      this.putValue(label, item.toString());
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      ModeSelector.markSelected(this.owner, this.item);
      this.owner.setMode(this.item.getLevel());
   }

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
                  mask = 3;
                  break;
               case 1:
                  mask = 125;
                  break;
               case 2:
                  mask = 30;
                  break;
               case 3:
                  mask = 3;
                  break;
               case 4:
                  mask = 81;
                  break;
               case 5:
                  mask = 114;
                  break;
               default:
                  mask = 121;
                  break;
            }
            // Each character is XORed with 21 combined with a position key, and the keys cycle
            // every seven characters.
            chars[index] = (char) (chars[index] ^ (21 ^ mask));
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
}
