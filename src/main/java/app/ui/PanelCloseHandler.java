/*
 * Closes a ProjectFrame window through a save prompt and logs a message that the static
 * initializer builds once. An unchanged frame is discarded straight away. For a changed frame,
 * answer 0 saves, answer 1 discards and any other answer does neither, and logMessage is then
 * logged.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelCloseHandler extends WindowAdapter {
   final ProjectFrame owner;
   private static final String logMessage;

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // Each character is transformed once: the else branch checks the bound and sets the flag,
      // then the next pass transforms one character and advances the index.
      boolean decodeNext = length <= 1;

      // Each character is XORed with a fixed key and a position-dependent mask.
      while(true) {
         if(length == 0) break;
         if(decodeNext) {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 59;
               break;
            case 1:
               mask = 36;
               break;
            case 2:
               mask = 37;
               break;
            case 3:
               mask = 37;
               break;
            case 4:
               mask = 59;
               break;
            case 5:
               mask = 1;
               break;
            default:
               mask = 84;
            }

            // The effective XOR value is 44 ^ mask, for example 44 ^ 59 = 23 at indexes 0, 7 and
            // 14.
            chars[index] = (char)(chars[index] ^ (44 ^ mask));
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

   private PanelCloseHandler(ProjectFrame owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      String scope = GroupNode.getScope();
      // A clean frame returns right after discarding, and this is the only path that skips
      // logging. Every dirty path logs exactly once: after saving, the null-scope branch logs
      // before returning and other scopes reach the final call.
      if(!ProjectFrame.callIsDirty(this.owner)) {
         ProjectFrame.callDiscard(this.owner);
         return;
      } else {
         int choice = MessageDialogs.chooseOption(ProjectFrame.getTitle(this.owner), ProjectFrame.getFrame(this.owner).getGraphicsConfiguration());
         if(choice == 0) {
            ProjectFrame.callSave(this.owner);
            if(scope == null) {
               Log.log(logMessage);
               return;
            }
         }

         if(choice == 1) {
            ProjectFrame.callDiscard(this.owner);
         }
      }

      Log.log(logMessage);
   }

   // Access constructor; the marker argument is unused.
   PanelCloseHandler(ProjectFrame owner, AccessTag marker) {
      this(owner);
   }
}
