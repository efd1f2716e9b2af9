/*
 * Handles closing an ItemListFrame, but only while the frame reports itself active; an inactive
 * frame ignores the close request entirely. An unmodified frame is dismissed, and a modified one
 * is prompted about.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProjectCloseHandlerD extends WindowAdapter {
   final ItemListFrame owner;

   private ProjectCloseHandlerD(ItemListFrame owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!ItemListFrame.isActive(this.owner)) {
         return;
      }

      if(!ItemListFrame.isModifiedOf(this.owner)) {
         ItemListFrame.dismissOf(this.owner);
         return;
      }

      int choice = MessageDialogs.chooseOption(ItemListFrame.getTitle(this.owner), ItemListFrame.getFrame(this.owner).getGraphicsConfiguration());
      // Answer 0 commits and then skips dismissal, since choice 0 cannot match the dismiss branch;
      // answer 1 dismisses without committing; other answers do nothing.
      if(choice == 0) {
         ItemListFrame.commitOf(this.owner);
         if(messages == null) {
            return;
         }
      }

      if(choice == 1) {
         ItemListFrame.dismissOf(this.owner);
      }

   }

   // Access constructor; the marker argument is unused.
   ProjectCloseHandlerD(ItemListFrame owner, Placeholder2 marker) {
      this(owner);
   }
}
