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
      if(!EditItemDialog.isDirtyOf(this.owner)) {
         EditItemDialog.cancelOf(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(EditItemDialog.titleOf(this.owner), EditItemDialog.dialogOf(this.owner).getGraphicsConfiguration());
         if(choice == 0) {
            EditItemDialog.saveOf(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            EditItemDialog.cancelOf(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   ProjectCloseHandlerC(EditItemDialog owner, AccessMarker marker) {
      this(owner);
   }
}
