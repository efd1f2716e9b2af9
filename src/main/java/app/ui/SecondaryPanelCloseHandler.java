/*
 * Closes a NewItemDialog through a save prompt and logs a message that the static initializer
 * builds once. A clean dialog is dismissed without any log call. For a dirty dialog, answer 0
 * saves, answer 1 dismisses and any other answer does neither, and logMessage is then logged.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SecondaryPanelCloseHandler extends WindowAdapter {
   final NewItemDialog owner;
   private static final String logMessage;

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // The loop alternates between a bound check in the else branch and a one-character
      // transform, so every character is handled exactly once.
      boolean decodeNext = length <= 1;

      // Each character is XORed with a fixed key and a position-dependent mask.
      while(true) {
         if(length == 0) break;
         if(decodeNext) {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 85;
               break;
            case 1:
               mask = 24;
               break;
            case 2:
               mask = 102;
               break;
            case 3:
               mask = 59;
               break;
            case 4:
               mask = 36;
               break;
            case 5:
               mask = 71;
               break;
            default:
               mask = 126;
            }

            // The effective XOR value is 120 ^ mask, for example 120 ^ 85 = 45 at indexes 0, 7 and
            // 14.
            chars[index] = (char)(chars[index] ^ (120 ^ mask));
            ++index;
            decodeNext = false;
         } else {
            if(length <= index) {
               break;
            }

            decodeNext = true;
         }
      }

      logMessage = new String(chars).intern();
   }

   private SecondaryPanelCloseHandler(NewItemDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      String scope = GroupNode.getScope();
      // The clean-dialog return is the only path that skips the log call. On a dirty dialog, after
      // saving, the null-scope branch logs and returns, while any other scope reaches the final
      // log call, so each dirty path logs once.
      if(!this.owner.isDirty()) {
         NewItemDialog.dismiss(this.owner);
         return;
      } else {
         int choice = MessageDialogs.chooseOption(NewItemDialog.getTitle(this.owner), NewItemDialog.getFrame(this.owner).getGraphicsConfiguration());
         if(choice == 0) {
            NewItemDialog.save(this.owner);
            if(scope == null) {
               Log.log(logMessage);
               return;
            }
         }

         if(choice == 1) {
            NewItemDialog.dismiss(this.owner);
         }
      }

      Log.log(logMessage);
   }

   // Access constructor; the marker argument is unused.
   SecondaryPanelCloseHandler(NewItemDialog owner, ConstructorMarker marker) {
      this(owner);
   }
}
