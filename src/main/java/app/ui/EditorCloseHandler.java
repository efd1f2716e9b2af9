package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorCloseHandler extends WindowAdapter {
   final EditorHost owner;

   private EditorCloseHandler(EditorHost owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!EditorHost.isDirty(this.owner)) {
         EditorHost.dismiss(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(EditorHost.getTitle(this.owner), EditorHost.getFrame(this.owner).getGraphicsConfiguration());
         if(choice == 0) {
            EditorHost.save(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            EditorHost.dismiss(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   EditorCloseHandler(EditorHost owner, ConstructorMarker marker) {
      this(owner);
   }
}
