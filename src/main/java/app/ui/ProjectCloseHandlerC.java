/*
 * Handles closing an EditItemDialog. A clean dialog is cancelled immediately, and a dirty one is
 * prompted about. The prompt gets the dialog's own graphics configuration rather than a frame's.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProjectCloseHandlerC extends WindowAdapter {
   final EditItemDialog owner;

   private ProjectCloseHandlerC(EditItemDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!EditItemDialog.checkDirty(this.owner)) {
         EditItemDialog.runCancel(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(EditItemDialog.getTitle(this.owner), EditItemDialog.getDialog(this.owner).getGraphicsConfiguration());
         // Answer 0 saves through runSave and never cancels afterwards; answer 1 cancels without
         // saving; other answers call neither method.
         if(choice == 0) {
            EditItemDialog.runSave(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            EditItemDialog.runCancel(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   ProjectCloseHandlerC(EditItemDialog owner, AccessMarker marker) {
      this(owner);
   }
}
