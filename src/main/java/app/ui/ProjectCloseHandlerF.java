/*
 * Handles closing a TreeTableWindow. When hasChanges is false the window is discarded and closed.
 * Otherwise a prompt decides between saving and discarding.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProjectCloseHandlerF extends WindowAdapter {
   final TreeTableWindow owner;

   private ProjectCloseHandlerF(TreeTableWindow owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!this.owner.hasChanges()) {
         TreeTableWindow.callDiscardAndClose(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(TreeTableWindow.getTitle(this.owner), TreeTableWindow.getFrame(this.owner).getGraphicsConfiguration());
         // Answer 0 runs callSaveAndClose and never reaches the discard call; answer 1 runs
         // callDiscardAndClose; any other answer calls neither method.
         if(choice == 0) {
            TreeTableWindow.callSaveAndClose(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            TreeTableWindow.callDiscardAndClose(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   ProjectCloseHandlerF(TreeTableWindow owner, AccessTag marker) {
      this(owner);
   }
}
