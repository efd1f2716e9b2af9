/*
 * Handles closing an OptionsHost window. With no unsaved changes the host is dismissed; otherwise
 * a prompt built from its title and frame decides the outcome.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptionsCloseHandler extends WindowAdapter {
   final OptionsHost owner;

   private OptionsCloseHandler(OptionsHost owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = TypeRegistry.getSharedArrays();
      if(!OptionsHost.isDirty(this.owner)) {
         OptionsHost.dismiss(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(OptionsHost.getTitle(this.owner), OptionsHost.getFrame(this.owner).getGraphicsConfiguration());
         // Choice 0 saves without dismissing, whichever way the messages check goes; choice 1
         // dismisses without saving; any other value leaves both calls unmade.
         if(choice == 0) {
            OptionsHost.save(this.owner);
            if(messages != null) {
               return;
            }
         }

         if(choice == 1) {
            OptionsHost.dismiss(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   OptionsCloseHandler(OptionsHost owner, ConstructorMarker marker) {
      this(owner);
   }
}
