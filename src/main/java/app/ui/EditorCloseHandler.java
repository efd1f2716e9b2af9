/*
 * Decides what closing a NewItemDialog does. A dialog with no unsaved changes is dismissed
 * directly; otherwise the user is prompted with the dialog's title and its frame's graphics
 * configuration.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorCloseHandler extends WindowAdapter {
   final NewItemDialog owner;

   private EditorCloseHandler(NewItemDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!NewItemDialog.isDirty(this.owner)) {
         NewItemDialog.dismiss(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(NewItemDialog.getTitle(this.owner), NewItemDialog.getFrame(this.owner).getGraphicsConfiguration());
         // Answer 0 saves, answer 1 dismisses, and any other value triggers neither call; after
         // saving, the dismiss branch is never reached.
         if(choice == 0) {
            NewItemDialog.save(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            NewItemDialog.dismiss(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   EditorCloseHandler(NewItemDialog owner, ConstructorMarker marker) {
      this(owner);
   }
}
