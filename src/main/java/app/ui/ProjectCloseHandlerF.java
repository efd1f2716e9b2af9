package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProjectCloseHandlerF extends WindowAdapter {
   final TableEditorWindow owner;

   private ProjectCloseHandlerF(TableEditorWindow owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!TableEditorWindow.isLockedOf(this.owner)) {
         TableEditorWindow.dismissOf(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(TableEditorWindow.getTitle(this.owner), TableEditorWindow.getFrame(this.owner).getGraphicsConfiguration());
         if(choice == 0) {
            TableEditorWindow.stopEditingOf(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            TableEditorWindow.dismissOf(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   ProjectCloseHandlerF(TableEditorWindow owner, SyntheticTagC marker) {
      this(owner);
   }
}
