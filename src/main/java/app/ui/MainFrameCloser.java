/*
 * Handles closing a NewItemDialog. A clean dialog is dismissed at once; a dirty one opens a prompt
 * whose answer chooses between saving and dismissing.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainFrameCloser extends WindowAdapter {
   final NewItemDialog owner;

   private MainFrameCloser(NewItemDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      String scope = GroupNode.getScope();
      if(!NewItemDialog.isDirty(this.owner)) {
         NewItemDialog.dismiss(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(NewItemDialog.getTitle(this.owner), NewItemDialog.getFrame(this.owner).getGraphicsConfiguration());
         // Answer 0 saves, answer 1 dismisses, and any other answer does neither; after saving,
         // the method never reaches the dismiss call, whatever the scope value.
         if(choice == 0) {
            NewItemDialog.save(this.owner);
            if(scope == null) {
               return;
            }
         }

         if(choice == 1) {
            NewItemDialog.dismiss(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   MainFrameCloser(NewItemDialog owner, SelectionMouseListener marker) {
      this(owner);
   }
}
